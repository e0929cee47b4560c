package yo.lib.model.location;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.astro.EarthPosition;

/**
 * What the location server tells of a place: {"id", "name", "lat", "lon", "timeZone" (hours),
 * "landscape"}.
 */
public class ServerLocationInfo {
	final JSONObject json;
	private String myName;
	private EarthPosition myEarthPosition;
	private float myTimeZone;
	private String myLandscape;

	public ServerLocationInfo(JSONObject json) throws JSONException {
		this.json = json;
		myName = json.getString("name");
		myEarthPosition = new EarthPosition(json.getDouble("lat"), json.getDouble("lon"));
		myTimeZone = (float) json.optDouble("timeZone", 0);
		myLandscape = json.optString("landscape", null);
	}

	public String getName() {
		return myName;
	}

	public EarthPosition getEarthPosition() {
		return myEarthPosition;
	}

	public float getTimeZone() {
		return myTimeZone;
	}

	/**
	 * The landscape the server suggests for the place.
	 */
	public String getLandscape() {
		return myLandscape;
	}
}
