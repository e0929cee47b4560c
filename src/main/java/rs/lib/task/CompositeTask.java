package rs.lib.task;

import java.util.ArrayList;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

/**
 * Runs its children and finishes when all of them have finished. Children may be added while it
 * runs. A "successive" child starts only once the children before it have finished. The first
 * error of a child whose errors are not ignored becomes the composite's error.
 */
public class CompositeTask extends Task {
	private ArrayList<Child> myChildren = new ArrayList<Child>();
	private Exception myChildError;

	public void add(Task task) {
		add(task, false, null);
	}

	public void add(Task task, boolean isErrorIgnored) {
		add(task, isErrorIgnored, null);
	}

	public void add(Task task, boolean isErrorIgnored, String order) {
		myChildren.add(new Child(task, isErrorIgnored, "successive".equals(order)));
		task.onFinishSignal.add(onChildFinish);
		if (myIsRunning) startChildren();
	}

	public void remove(Task task) {
		Child child = findChild(task);
		if (child == null) return;
		task.onFinishSignal.remove(onChildFinish);
		myChildren.remove(child);
		if (myIsRunning) {
			startChildren();
			checkFinish();
		}
	}

	public void removeChild(Task task) {
		remove(task);
	}

	/**
	 * Called at start, before the children start; a place to add them.
	 */
	protected void doInit() {
	}

	@Override
	protected void doStart() {
		myChildError = null;
		doInit();
		// doInit may have cancelled the task.
		if (!myIsRunning) return;
		startChildren();
		checkFinish();
	}

	@Override
	protected void doCancel() {
		for (Child child : new ArrayList<Child>(myChildren)) {
			child.task.onFinishSignal.remove(onChildFinish);
			if (child.task.isRunning()) child.task.cancel();
		}
	}

	private void startChildren() {
		boolean isBeforeFinished = true;
		for (Child child : new ArrayList<Child>(myChildren)) {
			Task task = child.task;
			if (!task.isRunning() && !task.isFinished() && (!child.isSuccessive || isBeforeFinished)) {
				task.start();
				// A child finishing at once may have finished this task too.
				if (!myIsRunning) return;
			}
			isBeforeFinished = isBeforeFinished && task.isFinished();
		}
	}

	private void checkFinish() {
		if (!myIsRunning) return;
		for (Child child : myChildren) {
			if (!child.task.isFinished()) return;
		}
		if (myChildError != null) {
			errorFinish(myChildError);
		} else {
			done();
		}
	}

	private Child findChild(Task task) {
		for (Child child : myChildren) {
			if (child.task == task) return child;
		}
		return null;
	}

	private EventListener onChildFinish = new EventListener() {
		@Override
		public void onEvent(Event e) {
			Task task = ((TaskEvent) e).getTask();
			Child child = findChild(task);
			if (child != null && !child.isErrorIgnored && task.getError() != null && myChildError == null) {
				myChildError = task.getError();
			}
			if (!myIsRunning) return;
			startChildren();
			checkFinish();
		}
	};

	private static class Child {
		final Task task;
		final boolean isErrorIgnored;
		final boolean isSuccessive;

		Child(Task task, boolean isErrorIgnored, boolean isSuccessive) {
			this.task = task;
			this.isErrorIgnored = isErrorIgnored;
			this.isSuccessive = isSuccessive;
		}
	}
}
