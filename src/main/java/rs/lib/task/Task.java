package rs.lib.task;

import rs.lib.D;
import rs.lib.event.Signal;
import rs.lib.thread.IThreadController;
import rs.lib.thread.RsThreadManager;

/**
 * A unit of work that ends once: done, with an error or cancelled. The finish is reported to
 * doFinish, then onFinishCallback, then onFinishSignal.
 */
public class Task {

	public interface OnFinishListener {
		void onFinish(TaskEvent e);
	}

	public Signal onFinishSignal = new Signal();
	public OnFinishListener onFinishCallback;
	// The thread the task was made on; background work reports back through it.
	protected IThreadController myThreadController;
	protected String myName;
	protected boolean myIsRunning = false;
	protected boolean myIsFinished = false;
	protected boolean myIsCancelled = false;
	protected boolean myIsDisposed = false;
	protected Exception myError;

	public Task() {
		myThreadController = RsThreadManager.getCurrentThreadController();
	}

	/**
	 * A task that is not needed finishes at once as done.
	 */
	public void start() {
		if (myIsRunning) {
			D.severeStackTrace("Task.start(), already running, " + this);
			return;
		}
		myIsFinished = false;
		myIsCancelled = false;
		myError = null;
		myIsRunning = true;
		if (!doNeed()) {
			done();
			return;
		}
		doStart();
	}

	public void done() {
		finish();
	}

	public void errorFinish(Exception e) {
		myError = e != null ? e : new Exception("Task.errorFinish(), no error given, " + this);
		finish();
	}

	/**
	 * Cancelling a task that has not finished yet, started or not, reports its finish.
	 */
	public void cancel() {
		if (myIsFinished || myIsCancelled) return;
		myIsCancelled = true;
		doCancel();
		finish();
	}

	private void finish() {
		if (myIsFinished) {
			D.severeStackTrace("Task.finish(), already finished, " + this);
			return;
		}
		myIsRunning = false;
		myIsFinished = true;
		TaskEvent e = new TaskEvent(TaskEvent.FINISH, this);
		doFinish(e);
		if (onFinishCallback != null) onFinishCallback.onFinish(e);
		onFinishSignal.dispatch(e);
	}

	/**
	 * A running task is cancelled first.
	 */
	public void dispose() {
		if (myIsDisposed) return;
		if (myIsRunning) cancel();
		myIsDisposed = true;
		onFinishCallback = null;
		doDispose();
	}

	protected boolean doNeed() {
		return true;
	}

	protected void doStart() {
	}

	protected void doCancel() {
	}

	protected void doFinish(TaskEvent e) {
	}

	protected void doDispose() {
	}

	public boolean isRunning() {
		return myIsRunning;
	}

	public boolean isFinished() {
		return myIsFinished;
	}

	public boolean isCancelled() {
		return myIsCancelled;
	}

	public boolean isSuccess() {
		return myIsFinished && !myIsCancelled && myError == null;
	}

	public Exception getError() {
		return myError;
	}

	public void setName(String name) {
		myName = name;
	}

	@Override
	public String toString() {
		return myName != null ? myName : super.toString();
	}
}
