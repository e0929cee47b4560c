package rs.lib.thread;

import android.os.Looper;

/**
 * The renderer's thread controller: runs queued events on a looper (the GL surface's). Once
 * disposing it takes no new events; dispose also drops those still waiting.
 */
public class AbstractGLThreadController extends LooperThreadController {
	private boolean myIsDisposing = false;

	public AbstractGLThreadController(Looper looper) {
		super(looper);
	}

	@Override
	public void queueEvent(Runnable r) {
		if (!myIsDisposing) super.queueEvent(r);
	}

	@Override
	public void postDelayed(Runnable r, long delayMs) {
		if (!myIsDisposing) super.postDelayed(r, delayMs);
	}

	public void setDisposing(boolean flag) {
		myIsDisposing = flag;
	}

	public void dispose() {
		myIsDisposing = true;
		myHandler.removeCallbacksAndMessages(null);
	}
}
