package rs.lib.astro;

/**
 * A point on the Earth in degrees: latitude positive to the north, longitude positive to the east.
 */
public class EarthPosition {
	private double myLatitude;
	private double myLongitude;

	public EarthPosition(double latitude, double longitude) {
		myLatitude = latitude;
		myLongitude = longitude;
	}

	public double getLatitude() {
		return myLatitude;
	}

	public double getLongitude() {
		return myLongitude;
	}
}
