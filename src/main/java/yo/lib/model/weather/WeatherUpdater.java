package yo.lib.model.weather;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.util.Timer;

/**
 * Keeps a weather record up to date: run(force) loads it again when forced, or when its answer is
 * missing or older than its life. While the record keeps it as its auto updater, a timer on the
 * thread that made it runs it each minute; once dropped, the timer stops.
 */
public class WeatherUpdater {
	public long lifeMs = 15 * 60 * 1000;
	private WeatherRecord myRecord;
	private Timer myTimer = new Timer(60 * 1000);

	private EventListener onTimerTick = new EventListener() {
		@Override
		public void onEvent(Event e) {
			if (myRecord.getAutoUpdater() == WeatherUpdater.this) run(false); else myTimer.stop();
		}
	};

	public WeatherUpdater(WeatherRecord record) {
		myRecord = record;
		myTimer.onTick.add(onTimerTick);
		myTimer.start();
	}

	public void run(boolean force) {
		if (force || System.currentTimeMillis() - myRecord.loadTimeMs > lifeMs) myRecord.load();
	}
}
