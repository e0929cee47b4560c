package rs.lib.util;

import android.os.Handler;
import android.os.Looper;

import rs.lib.event.Event;
import rs.lib.event.Signal;

/**
 * Ticks every delay ms on the looper of the thread that made it. A repeat count above 0 stops the
 * timer after that many ticks; 0 ticks until stopped. setPlay(true) runs it as start does,
 * setPlay(false) stops it.
 */
public class Timer {
	public Signal onTick = new Signal();

	private long myDelay;
	private int myRepeatCount;
	private int myCurrentCount = 0;
	private boolean myIsRunning = false;
	private Handler myHandler = new Handler(Looper.myLooper());
	private Event myTickEvent = new Event("tick");

	public Timer(long delay) {
		this(delay, 0);
	}

	public Timer(long delay, int repeatCount) {
		myDelay = delay;
		myRepeatCount = repeatCount;
	}

	private Runnable myTick = new Runnable() {
		@Override
		public void run() {
			myCurrentCount++;
			if (myRepeatCount != 0 && myCurrentCount >= myRepeatCount) {
				myIsRunning = false;
			} else {
				schedule();
			}
			onTick.dispatch(myTickEvent);
		}
	};

	private void schedule() {
		myHandler.removeCallbacks(myTick);
		if (myIsRunning) myHandler.postDelayed(myTick, myDelay);
	}

	public void start() {
		if (myIsRunning) return;
		myIsRunning = true;
		schedule();
	}

	public void stop() {
		myIsRunning = false;
		myHandler.removeCallbacks(myTick);
	}

	/**
	 * Clears the tick count; a running timer waits a whole delay again.
	 */
	public void reset() {
		myCurrentCount = 0;
		schedule();
	}

	public void setDelay(long delay) {
		myDelay = delay;
		schedule();
	}

	public long getDelay() {
		return myDelay;
	}

	public void setPlay(boolean flag) {
		if (flag) {
			start();
		} else {
			stop();
		}
	}

	public boolean isRunning() {
		return myIsRunning;
	}
}
