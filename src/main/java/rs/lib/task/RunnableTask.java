/*
 * Task that runs its runnable synchronously at start, then reports done.
 */
package rs.lib.task;

public class RunnableTask extends Task {
	private Runnable myRunnable;

	public RunnableTask(Runnable r) {
		myRunnable = r;
	}

	@Override
	protected void doStart() {
		myRunnable.run();
		done();
	}
}
