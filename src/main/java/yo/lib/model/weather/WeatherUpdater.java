package yo.lib.model.weather;

/**
 * Keeps a weather record up to date: run(force) loads it again when forced, or when its answer is
 * missing or older than its life.
 */
public class WeatherUpdater {
	public long lifeMs = 15 * 60 * 1000;
	private WeatherRecord myRecord;

	public WeatherUpdater(WeatherRecord record) {
		myRecord = record;
	}

	public void run(boolean force) {
		if (force || System.currentTimeMillis() - myRecord.loadTimeMs > lifeMs) myRecord.load();
	}
}
