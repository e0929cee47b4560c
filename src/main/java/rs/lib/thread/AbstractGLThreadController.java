package rs.lib.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * The renderer's thread controller: runs queued events on a looper (the GL surface's). Once
 * disposing it takes no new events; dispose also drops those still waiting.
 */
public class AbstractGLThreadController implements IThreadController {
	private Handler myHandler;
	private Deferrer myDeferrer = new Deferrer();
	private boolean myIsDisposing = false;

	public AbstractGLThreadController(Looper looper) {
		myHandler = new Handler(looper);
	}

	@Override
	public void queueEvent(Runnable r) {
		if (!myIsDisposing) myHandler.post(r);
	}

	@Override
	public void postDelayed(Runnable r, long delayMs) {
		if (!myIsDisposing) myHandler.postDelayed(r, delayMs);
	}

	@Override
	public Thread getThread() {
		return myHandler.getLooper().getThread();
	}

	@Override
	public Deferrer getDeferrer() {
		return myDeferrer;
	}

	public void setDisposing(boolean flag) {
		myIsDisposing = flag;
	}

	public void dispose() {
		myIsDisposing = true;
		myHandler.removeCallbacksAndMessages(null);
	}
}
