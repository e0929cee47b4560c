package rs.lib;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Looper;

import rs.lib.thread.IThreadController;
import rs.lib.thread.RsThreadManager;

/**
 * The Android context the engine works in, and the main thread's controller.
 */
public class RsSystemContext {
	private static RsSystemContext ourInstance;

	public IThreadController mainThreadController;
	private Context myContext;

	/**
	 * Called once by the program's start, on the main thread.
	 */
	public static void init(Context context) {
		ourInstance = new RsSystemContext(context);
	}

	public static RsSystemContext geti() {
		return ourInstance;
	}

	private RsSystemContext(Context context) {
		myContext = context.getApplicationContext();
		mainThreadController = RsThreadManager.getThreadController(Looper.getMainLooper());
	}

	public Context getContext() {
		return myContext;
	}

	public AssetManager getAssetManager() {
		return myContext.getAssets();
	}
}
