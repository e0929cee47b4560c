/*
 * Drives weather loading for a location against the test server and checks what reaches the
 * moment's weather. The first test goes from a home id through current weather and forecast into
 * MomentModel and its weather controller. The second uses the thread counter D.threadTotalCount to
 * see when a METAR reload starts a load, depending on whether an auto updater is set and whether
 * the last answer has expired.
 */
package yo.lib.model.location.weather;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rs.lib.D;
import rs.lib.Loop;
import server.ServerRule;
import yo.host.Host;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.WeatherUpdater;
import yo.lib.model.weather.model.Weather;

@RunWith(RobolectricTestRunner.class)
public class LocationWeatherTest {
	@Rule
	public ServerRule myServer = new ServerRule();

	@Test
	public void currentWeatherAndForecastLoadIntoTheMomentWeather() {
		LocationManager manager = Host.geti().getModel().getLocationManager();
		manager.setHomeId("2643743");
		Location location = new Location(manager);
		MomentModel moment = new MomentModel(location);
		// With auto update on, pointing the location at the home alias starts both the current
		// weather and the forecast loads.
		location.weather.setAutoUpdate(true);
		location.setLocationId(Location.ID_HOME);
		// The two loads finish independently, so the wait covers the current clouds and all four
		// forecast entries.
		Loop.until(() -> moment.weather.sky.clouds.getValue() != null && location.weather.forecast.weathers.size() == 4);
		assertEquals("partlyCloudy", moment.weather.sky.clouds.getValue());
		assertEquals(14, moment.weather.temperature.getValue(), 0);
		assertEquals(4, moment.weather.wind.speed.getValue(), 0);
		assertEquals(9, moment.weather.wind.gustsSpeed.getValue(), 0);
		assertEquals("overcast", moment.weatherController.getForecastDays().get(0).sky.clouds.getValue());

		// Limiting the days count cuts the forecast days the controller hands out to three.
		moment.weatherController.setLimitedDaysCount(3);
		assertEquals(3, moment.weatherController.getForecastDays().size());
		Weather debug = new Weather();
		debug.sky.clouds.setValue("overcast");
		// A debug weather replaces the loaded one as a whole, so a value it leaves unset, such as
		// the temperature, reads NaN.
		moment.weatherController.setDebugWeather(debug);
		assertEquals("overcast", moment.weather.sky.clouds.getValue());
		assertTrue(Float.isNaN(moment.weather.temperature.getValue()));
	}

	@Test
	public void metarAutoUpdaterRunsWhenSetAndDue() {
		CurrentWeather current = new CurrentWeather();
		current.metar.setLocationId("1850147");
		int threads = D.threadTotalCount;
		current.reload(true);
		assertEquals("no auto updater: nothing runs", threads, D.threadTotalCount);

		current.metar.setAutoUpdater(new WeatherUpdater(current.metar));
		// With an updater set and nothing loaded yet, even an unforced reload starts a load.
		current.reload(false);
		Loop.until(() -> current.getWeather() != null);
		assertEquals("mostlyCloudy", current.getWeather().sky.clouds.getValue());
		threads = D.threadTotalCount;
		current.reload(false);
		assertEquals("a fresh answer is kept", threads, D.threadTotalCount);
		Weather kept = current.getWeather();
		// Forcing loads again even though the answer is fresh, which costs one more thread.
		current.reload(true);
		assertEquals(threads + 1, D.threadTotalCount);

		// Past its life the answer loads again by itself, until auto update is off.
		Loop.until(() -> current.getWeather() != kept);
		Weather forced = current.getWeather();
		// Moving the load time 16 minutes back ages the answer past its life, so the updater
		// reloads it within the next minute.
		current.metar.loadTimeMs -= 16 * 60 * 1000;
		Loop.idleFor(60 * 1000);
		Loop.until(() -> current.getWeather() != forced);
		current.metar.setAutoUpdater(null);
		current.metar.loadTimeMs -= 16 * 60 * 1000;
		Loop.idleFor(60 * 1000);
		// Only the forced load and the one automatic reload have started threads; with the updater
		// removed, the aged answer stays.
		assertEquals(threads + 2, D.threadTotalCount);
	}
}
