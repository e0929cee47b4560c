package yo.lib.model.location.geo;

import java.io.Serializable;

/**
 * The place found for the device's position, handed between screens.
 */
public class GeoLocationInfo implements Serializable {
	private String myLocationId;

	public GeoLocationInfo(String locationId) {
		myLocationId = locationId;
	}

	/**
	 * Null while no place was found.
	 */
	public String getLocationId() {
		return myLocationId;
	}
}
