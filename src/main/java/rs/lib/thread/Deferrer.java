package rs.lib.thread;

import java.util.ArrayList;

/**
 * Work put off until the thread's owner applies it, once, in the order it was deferred.
 */
public class Deferrer {
	private ArrayList<Runnable> myQueue = new ArrayList<Runnable>();

	public void defer(Runnable r) {
		if (!myQueue.contains(r)) myQueue.add(r);
	}

	public void apply() {
		while (!myQueue.isEmpty()) {
			myQueue.remove(0).run();
		}
	}
}
