package yo.lib.model.location.moment;

import java.util.List;

import yo.lib.model.weather.model.Weather;

/**
 * Puts the location's current weather, or a debug weather, into the moment's weather, and gives
 * the forecast days the licence allows.
 */
public class MomentWeatherController {
	private MomentModel myModel;
	private Weather myDebugWeather;
	private int myLimitedDaysCount = -1;

	MomentWeatherController(MomentModel model) {
		myModel = model;
	}

	/**
	 * Shown instead of the real weather, null for none.
	 */
	public void setDebugWeather(Weather weather) {
		myDebugWeather = weather;
		myModel.update();
	}

	/**
	 * How many forecast days may be shown, -1 for all.
	 */
	public void setLimitedDaysCount(int count) {
		myLimitedDaysCount = count;
		myModel.update();
	}

	public List<Weather> getForecastDays() {
		List<Weather> days = myModel.getLocation().weather.forecast.weathers;
		return myLimitedDaysCount < 0 || days.size() <= myLimitedDaysCount ? days : days.subList(0, myLimitedDaysCount);
	}

	void update() {
		myModel.weather.assign(myDebugWeather != null ? myDebugWeather : myModel.getLocation().weather.current.getWeather());
	}
}
