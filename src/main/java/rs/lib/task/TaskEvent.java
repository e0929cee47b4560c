package rs.lib.task;

import rs.lib.event.Event;

public class TaskEvent extends Event {
	public static final String FINISH = "finish";

	/**
	 * Answers a task's error; retry true runs the task again.
	 */
	public interface ErrorCallBack {
		void call(Exception e, boolean retry);
	}

	public TaskEvent(String type, Task task) {
		super(type);
		target = task;
	}

	public Task getTask() {
		return (Task) target;
	}
}
