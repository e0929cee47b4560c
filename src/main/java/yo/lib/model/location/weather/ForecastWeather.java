package yo.lib.model.location.weather;

import yo.lib.model.weather.WeatherRecord;
import yo.lib.model.weather.WeatherUpdater;

/**
 * A location's forecast: one weather per day, today first.
 */
public class ForecastWeather extends WeatherRecord {
	public ForecastWeather() {
		super("forecast");
	}

	/**
	 * Like the current weather, it loads only through its auto updater.
	 */
	public void reload(boolean force) {
		WeatherUpdater updater = getAutoUpdater();
		if (updater != null) updater.run(force);
	}
}
