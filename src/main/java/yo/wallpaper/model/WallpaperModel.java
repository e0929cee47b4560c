package yo.wallpaper.model;

import yo.host.Host;
import yo.lib.model.location.Location;
import yo.lib.model.location.moment.MomentModel;

/**
 * What the wallpaper shows: its location, whose weather loads from the weather server, and the
 * moment.
 */
public class WallpaperModel {
	/**
	 * What shows that a landscape is being requested for the location, null when none; while one
	 * is there, a location change keeps the wallpaper drawing.
	 */
	public Object landscapeRequestIndicator;

	private Location myLocation = new Location(Host.geti().getModel().getLocationManager());
	private MomentModel myMomentModel = new MomentModel(myLocation);

	public WallpaperModel() {
		myLocation.weather.setAutoUpdate(true);
	}

	public void dispose() {
		myLocation.weather.setAutoUpdate(false);
		myMomentModel.dispose();
	}

	public Location getLocation() {
		return myLocation;
	}

	public MomentModel getMomentModel() {
		return myMomentModel;
	}
}
