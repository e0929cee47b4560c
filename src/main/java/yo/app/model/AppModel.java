package yo.app.model;

import yo.host.Host;
import yo.lib.model.location.Location;
import yo.lib.model.location.moment.MomentModel;

/**
 * What the app shows: its location, with the weather there, and the moment.
 */
public class AppModel {
	private Location myLocation = new Location(Host.geti().getModel().getLocationManager());
	private MomentModel myMomentModel = new MomentModel(myLocation);

	public void dispose() {
		setWeatherAutoUpdate(false);
		myMomentModel.dispose();
	}

	/**
	 * On, the location's weather reloads ask the weather server.
	 */
	public void setWeatherAutoUpdate(boolean on) {
		myLocation.weather.setAutoUpdate(on);
	}

	public Location getLocation() {
		return myLocation;
	}

	public MomentModel getMomentModel() {
		return myMomentModel;
	}
}
