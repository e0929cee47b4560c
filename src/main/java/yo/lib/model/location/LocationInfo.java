package yo.lib.model.location;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.astro.EarthPosition;
import rs.lib.event.Event;
import rs.lib.event.Signal;

/**
 * A place the user knows: its name (the user may rename it), the landscape chosen for it, whether
 * it is a demo location, and what the server told of it.
 */
public class LocationInfo {
	public Signal onChange = new Signal();
	private String myId;
	private String myName;
	private String myLandscape;
	private boolean myIsDemo = false;
	private ServerLocationInfo myServerInfo;

	public LocationInfo(String id) {
		myId = id;
	}

	public String getId() {
		return myId;
	}

	public String getName() {
		return myName;
	}

	public void setName(String name) {
		myName = name;
	}

	/**
	 * The landscape the user chose, null for the server's suggestion.
	 */
	public String getLandscape() {
		return myLandscape;
	}

	public void setLandscape(String landscape) {
		myLandscape = landscape;
	}

	public boolean isDemo() {
		return myIsDemo;
	}

	public void setDemo(boolean value) {
		myIsDemo = value;
	}

	public ServerLocationInfo getServerInfo() {
		return myServerInfo;
	}

	void setServerInfo(ServerLocationInfo info) {
		myServerInfo = info;
	}

	/**
	 * Null while the server has told nothing of the place.
	 */
	public EarthPosition getEarthPosition() {
		return myServerInfo == null ? null : myServerInfo.getEarthPosition();
	}

	/**
	 * Keeps the changes and tells the listeners.
	 */
	public void apply() {
		LocationInfoCollection.geti().save(this);
		onChange.dispatch(new Event("change"));
	}

	JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject().put("id", myId).put("name", myName).put("landscape", myLandscape).put("demo", myIsDemo);
		return myServerInfo == null ? json : json.put("server", myServerInfo.json);
	}

	static LocationInfo fromJson(JSONObject json) throws JSONException {
		LocationInfo info = new LocationInfo(json.getString("id"));
		info.myName = json.optString("name", null);
		info.myLandscape = json.optString("landscape", null);
		info.myIsDemo = json.optBoolean("demo");
		JSONObject server = json.optJSONObject("server");
		if (server != null) info.myServerInfo = new ServerLocationInfo(server);
		return info;
	}
}
