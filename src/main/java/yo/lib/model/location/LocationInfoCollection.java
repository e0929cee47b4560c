package yo.lib.model.location;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.RsSystemContext;

/**
 * Every LocationInfo the program knows, by id, kept in SharedPreferences as JSON.
 */
public class LocationInfoCollection {
	private static LocationInfoCollection ourInstance;

	/**
	 * The collection belongs to the engine's context, so a new program start begins a new one.
	 */
	public static LocationInfoCollection geti() {
		Context context = RsSystemContext.geti().getContext();
		if (ourInstance == null || ourInstance.myContext != context) ourInstance = new LocationInfoCollection(context);
		return ourInstance;
	}

	private Context myContext;
	private SharedPreferences myPreferences;
	private HashMap<String, LocationInfo> myInfos = new HashMap<String, LocationInfo>();

	private LocationInfoCollection(Context context) {
		myContext = context;
		myPreferences = context.getSharedPreferences("locationInfos", Context.MODE_PRIVATE);
	}

	/**
	 * Null when the id is unknown.
	 */
	public LocationInfo get(String id) {
		if (id == null) return null;
		LocationInfo info = myInfos.get(id);
		String text = info == null ? myPreferences.getString(id, null) : null;
		if (text != null) {
			try {
				info = LocationInfo.fromJson(new JSONObject(text));
				myInfos.put(id, info);
			} catch (JSONException e) {
				D.severe("LocationInfoCollection.get(), bad info kept for id=" + id + ", " + e);
			}
		}
		return info;
	}

	void add(LocationInfo info) {
		myInfos.put(info.getId(), info);
	}

	void save(LocationInfo info) {
		add(info);
		try {
			myPreferences.edit().putString(info.getId(), info.toJson().toString()).apply();
		} catch (JSONException e) {
			D.severe("LocationInfoCollection.save(), " + e);
		}
	}

	/**
	 * Reads the location server's answer {"world": {"locations": [place, ...]}}: the first place's
	 * info is updated, or made with the server's name, and kept.
	 */
	public LocationInfo readServerInfoFromJson(JSONObject json) throws JSONException {
		JSONObject node = json.getJSONObject("world").getJSONArray("locations").getJSONObject(0);
		ServerLocationInfo serverInfo = new ServerLocationInfo(node);
		String id = LocationUtil.normalizeId(node.getString("id"));
		LocationInfo info = get(id);
		if (info == null) info = new LocationInfo(id);
		// A place known before its server info (the default home) takes the server's name.
		if (info.getName() == null) info.setName(serverInfo.getName());
		info.setServerInfo(serverInfo);
		save(info);
		return info;
	}
}
