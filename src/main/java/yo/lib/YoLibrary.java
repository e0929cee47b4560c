package yo.lib;

import java.util.HashMap;

import rs.lib.texture.TextureAtlas;

/**
 * The library's state for one thread (the renderer's): the UI atlas, set once it has loaded.
 */
public class YoLibrary {
	private static final HashMap<Thread, YoLibrary> ourInstances = new HashMap<Thread, YoLibrary>();

	public static synchronized YoLibrary instantiate(Thread thread) {
		YoLibrary lib = new YoLibrary(thread);
		ourInstances.put(thread, lib);
		return lib;
	}

	public static synchronized YoLibrary getThreadInstance() {
		return ourInstances.get(Thread.currentThread());
	}

	public TextureAtlas uiAtlas;

	private Thread myThread;

	private YoLibrary(Thread thread) {
		myThread = thread;
	}

	public void dispose() {
		synchronized (YoLibrary.class) {
			if (ourInstances.get(myThread) == this) ourInstances.remove(myThread);
		}
		uiAtlas = null;
	}
}
