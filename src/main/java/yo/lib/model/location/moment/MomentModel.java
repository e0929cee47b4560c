package yo.lib.model.location.moment;

import rs.lib.astro.EarthPosition;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.time.Moment;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.weather.model.Weather;

/**
 * What a screen shows of its location at its moment: the time zone, the weather, the sun and the
 * season. onChange tells each update.
 */
public class MomentModel {
	public final Moment moment = new Moment();
	public final Weather weather = new Weather();
	public final MomentAstro astro = new MomentAstro();
	public final MomentDay day = new MomentDay(this);
	public final MomentWeatherController weatherController = new MomentWeatherController(this);
	public Signal onChange = new Signal();
	private Location myLocation;

	private EventListener onLocationChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
			update();
		}
	};

	public MomentModel(Location location) {
		myLocation = location;
		location.onChange.add(onLocationChange);
		location.weather.current.metar.onChange.add(onLocationChange);
		location.weather.forecast.onChange.add(onLocationChange);
		update();
	}

	public void dispose() {
		myLocation.onChange.remove(onLocationChange);
		myLocation.weather.current.metar.onChange.remove(onLocationChange);
		myLocation.weather.forecast.onChange.remove(onLocationChange);
	}

	public Location getLocation() {
		return myLocation;
	}

	/**
	 * Null while the server has told nothing of the location.
	 */
	EarthPosition getEarthPosition() {
		LocationInfo info = LocationInfoCollection.geti().get(myLocation.getResolvedId());
		return info == null ? null : info.getEarthPosition();
	}

	/**
	 * Reflects the location's time zone, the sun at the moment and the weather.
	 */
	public void update() {
		LocationInfo info = LocationInfoCollection.geti().get(myLocation.getResolvedId());
		if (info != null && info.getServerInfo() != null) moment.setTimeZone(info.getServerInfo().getTimeZone());
		astro.update(moment.getTime(), info == null ? null : info.getEarthPosition());
		weatherController.update();
		onChange.dispatch(new Event("change"));
	}
}
