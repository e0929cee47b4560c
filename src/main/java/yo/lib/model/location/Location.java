package yo.lib.model.location;

import rs.lib.event.Event;
import rs.lib.event.Signal;
import rs.lib.util.RsUtil;
import yo.lib.model.location.weather.LocationWeather;

/**
 * The location a screen shows. Its id may be ID_HOME, which the location manager resolves to the
 * home location's id.
 */
public class Location {
	public static final String ID_HOME = "#home";

	public Signal onChange = new Signal();
	public final LocationWeather weather = new LocationWeather();
	private LocationManager myManager;
	private String myLocationId;

	public Location(LocationManager manager) {
		myManager = manager;
	}

	public String getLocationId() {
		return myLocationId;
	}

	/**
	 * The weather follows the new location at once, through its auto updaters. The same id goes
	 * on when it resolves to another place (ID_HOME after the home changed).
	 */
	public void setLocationId(String id) {
		if (RsUtil.equal(myLocationId, id) && RsUtil.equal(weather.forecast.getLocationId(), myManager.resolveId(id))) return;
		myLocationId = id;
		weather.setLocationId(getResolvedId());
		weather.current.reload(false);
		weather.forecast.reload(false);
		onChange.dispatch(new Event("change"));
	}

	public String getResolvedId() {
		return myManager.resolveId(myLocationId);
	}
}
