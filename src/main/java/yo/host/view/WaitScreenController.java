package yo.host.view;

import java.util.ArrayList;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.pixi.PixiRenderer;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.thread.IThreadController;
import rs.lib.thread.RsThreadManager;

import yo.lib.ui.screen.wait.WaitScreen;

/**
 * Shows the wait screen while the tasks given to it run. It starts (screen shown, onStart) with
 * the first task and finishes (screen hidden, onFinish) once every task has finished; a start
 * without tasks finishes on its thread's next turn.
 */
public class WaitScreenController {
	public String name;
	public Signal onStart = new Signal();
	public Signal onFinish = new Signal();

	private WaitScreen myView = new WaitScreen();
	private ArrayList<Task> myTasks = new ArrayList<Task>();
	private boolean myIsRunning = false;
	private IThreadController myThreadController = RsThreadManager.getCurrentThreadController();

	private EventListener onTaskFinish = new EventListener() {
		@Override
		public void onEvent(Event e) {
			Task task = ((TaskEvent) e).getTask();
			task.onFinishSignal.remove(this);
			myTasks.remove(task);
			checkFinish();
		}
	};

	private Runnable myCheckFinish = new Runnable() {
		@Override
		public void run() {
			checkFinish();
		}
	};

	public WaitScreenController(PixiRenderer renderer) {
		myView.setVisible(false);
	}

	/**
	 * A task not started yet is started here. Nothing fades on this stage, so the screen shows at
	 * once, instant or not.
	 */
	public void addTask(Task task, boolean instant) {
		start();
		if (task.isFinished()) return;
		myTasks.add(task);
		task.onFinishSignal.add(onTaskFinish);
		if (!task.isRunning()) task.start();
	}

	public void start() {
		if (myIsRunning) return;
		myIsRunning = true;
		myView.setVisible(true);
		onStart.dispatch(new Event("start"));
		myThreadController.queueEvent(myCheckFinish);
	}

	private void checkFinish() {
		if (!myIsRunning || !myTasks.isEmpty()) return;
		myIsRunning = false;
		myView.setVisible(false);
		onFinish.dispatch(new Event("finish"));
	}

	public boolean isRunning() {
		return myIsRunning;
	}

	public WaitScreen getView() {
		return myView;
	}
}
