package rs.lib.script;

/**
 * Finishes once its ticker has ticked away the delay, in ms.
 */
public class DelayScript extends Script {
	private long myDelay;
	private float myElapsedMs;

	public void setDelay(long delay) {
		myDelay = delay;
	}

	@Override
	protected void doStart() {
		myElapsedMs = 0;
	}

	@Override
	protected void doTick(float t) {
		myElapsedMs += t;
		if (myElapsedMs >= myDelay) finish();
	}
}
