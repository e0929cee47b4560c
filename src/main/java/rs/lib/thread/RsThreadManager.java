/*
 * Keeps a static map from looper to controller and makes a LooperThreadController the first time a
 * looper is asked for, so later requests return that same one.
 */
package rs.lib.thread;

import android.os.Looper;

import java.util.HashMap;

/**
 * One thread controller per looper thread.
 */
public class RsThreadManager {
	private static final HashMap<Looper, IThreadController> ourControllers = new HashMap<Looper, IThreadController>();

	/**
	 * Null on a thread without a looper.
	 */
	public static IThreadController getCurrentThreadController() {
		Looper looper = Looper.myLooper();
		return looper == null ? null : getThreadController(looper);
	}

	/**
	 * Synchronized so two threads asking at once for one looper cannot each make a controller.
	 */
	public static synchronized IThreadController getThreadController(Looper looper) {
		IThreadController controller = ourControllers.get(looper);
		if (controller == null) {
			controller = new LooperThreadController(looper);
			ourControllers.put(looper, controller);
		}
		return controller;
	}
}
