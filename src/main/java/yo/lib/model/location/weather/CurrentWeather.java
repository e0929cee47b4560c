package yo.lib.model.location.weather;

import yo.lib.model.weather.WeatherRecord;
import yo.lib.model.weather.model.Weather;

/**
 * A location's weather now: the observation (metar) the weather server reports.
 */
public class CurrentWeather {
	public final WeatherRecord metar = new WeatherRecord("current");

	public void reload(boolean force) {
		new CurrentWeatherUpdateRunnable(this, force).run();
	}

	/**
	 * Null until the observation has loaded.
	 */
	public Weather getWeather() {
		return metar.weathers.isEmpty() ? null : metar.weathers.get(0);
	}
}
