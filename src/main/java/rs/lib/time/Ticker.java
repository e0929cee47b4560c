package rs.lib.time;

import android.os.SystemClock;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.util.Timer;

/**
 * Frame ticks for animation. Each onTick carries the ms passed since the previous one as a Float.
 */
public class Ticker {
	public Signal onTick = new Signal();

	private Timer myTimer = new Timer(33);
	private long myLastMs;

	public Ticker() {
		myTimer.onTick.add(onTimerTick);
	}

	public void start() {
		myLastMs = SystemClock.uptimeMillis();
		myTimer.start();
	}

	public void stop() {
		myTimer.stop();
	}

	private EventListener onTimerTick = new EventListener() {
		@Override
		public void onEvent(Event e) {
			long ms = SystemClock.uptimeMillis();
			float dt = ms - myLastMs;
			myLastMs = ms;
			onTick.dispatch(new Event("tick", dt));
		}
	};
}
