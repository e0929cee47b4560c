/*
 * Wraps a Handler on the given looper, so queued and delayed runnables run on that looper's
 * thread, which getThread reports.
 */
package rs.lib.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs events on an Android looper's thread.
 */
public class LooperThreadController implements IThreadController {
	protected Handler myHandler;
	/**
	 * Each controller has its own Deferrer; nothing here applies it.
	 */
	private Deferrer myDeferrer = new Deferrer();

	public LooperThreadController(Looper looper) {
		myHandler = new Handler(looper);
	}

	@Override
	public void queueEvent(Runnable r) {
		myHandler.post(r);
	}

	@Override
	public void postDelayed(Runnable r, long delayMs) {
		myHandler.postDelayed(r, delayMs);
	}

	@Override
	public Thread getThread() {
		return myHandler.getLooper().getThread();
	}

	@Override
	public Deferrer getDeferrer() {
		return myDeferrer;
	}
}
