/*
 * Runs the METAR auto-updater of a current weather, passing on the force flag.
 */
package yo.lib.model.location.weather;

import yo.lib.model.weather.WeatherUpdater;

class CurrentWeatherUpdateRunnable implements Runnable {
	final CurrentWeather weather;
	
	final boolean force;
	
	CurrentWeatherUpdateRunnable(CurrentWeather weather, boolean force) {
		this.weather = weather;
		this.force = force;
	}

	@Override
	public void run() {
		WeatherUpdater updater = weather.metar.getAutoUpdater();
		// Without an auto-updater, nothing happens.
		if (updater != null) updater.run(force);
	}

}
