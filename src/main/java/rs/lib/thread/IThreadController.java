/*
 * Posts work to one thread, now or after a delay, and gives its deferrer.
 */
package rs.lib.thread;

public interface IThreadController {
	void queueEvent(Runnable r);

	void postDelayed(Runnable r, long delayMs);

	Thread getThread();

	Deferrer getDeferrer();
}
