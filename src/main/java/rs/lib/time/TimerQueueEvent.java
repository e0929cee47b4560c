package rs.lib.time;

/**
 * Work a timer queue runs once its interval (ms) has passed; isCancelled tells that the queue
 * dropped it instead.
 */
public abstract class TimerQueueEvent {
	public long interval;

	public TimerQueueEvent(long interval) {
		this.interval = interval;
	}

	public abstract void run(boolean isCancelled);
}
