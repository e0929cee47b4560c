package yo.lib.model.location.weather;

import yo.lib.model.weather.WeatherUpdater;

/**
 * The weather of a location: now and the forecast days.
 */
public class LocationWeather {
	public final CurrentWeather current = new CurrentWeather();
	public final ForecastWeather forecast = new ForecastWeather();

	public void setLocationId(String id) {
		current.metar.setLocationId(id);
		forecast.setLocationId(id);
	}

	/**
	 * On, each record gets an auto updater, so reloads ask the weather server; off, reloads do
	 * nothing.
	 */
	public void setAutoUpdate(boolean on) {
		current.metar.setAutoUpdater(on ? new WeatherUpdater(current.metar) : null);
		forecast.setAutoUpdater(on ? new WeatherUpdater(forecast) : null);
	}
}
