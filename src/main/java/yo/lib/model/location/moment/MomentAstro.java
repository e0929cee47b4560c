package yo.lib.model.location.moment;

import rs.lib.astro.EarthPosition;

/**
 * Where the sun stands for the location.
 */
public class MomentAstro {
	public final SunMoonState sunMoonState = new SunMoonState();

	public static class SunMoonState {
		public final SunPosition sunPosition = new SunPosition();
	}

	public static class SunPosition {
		/**
		 * Degrees above the horizon, negative below; NaN while the position is unknown.
		 */
		public double elevation = Double.NaN;
	}

	/**
	 * The sun's elevation from its low-precision ephemeris (accurate to about a degree).
	 */
	void update(long utcMs, EarthPosition p) {
		if (p == null) {
			sunMoonState.sunPosition.elevation = Double.NaN;
			return;
		}
		double d = utcMs / 86400000.0 - 10957.5;
		double g = Math.toRadians(357.529 + 0.98560028 * d);
		double l = Math.toRadians(280.459 + 0.98564736 * d + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
		double e = Math.toRadians(23.439 - 0.00000036 * d);
		double ra = Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l));
		double dec = Math.asin(Math.sin(e) * Math.sin(l));
		double h = Math.toRadians(280.46061837 + 360.98564736629 * d + p.getLongitude()) - ra;
		double lat = Math.toRadians(p.getLatitude());
		sunMoonState.sunPosition.elevation = Math.toDegrees(Math.asin(Math.sin(lat) * Math.sin(dec) + Math.cos(lat) * Math.cos(dec) * Math.cos(h)));
	}
}
