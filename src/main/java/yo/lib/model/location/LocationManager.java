package yo.lib.model.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rs.lib.event.Event;
import rs.lib.event.Signal;
import rs.lib.util.RsAndroidUtil;
import yo.lib.model.location.geo.GeoLocationInfo;
import yo.lib.model.location.geo.GeoLocationMonitor;

/**
 * The user's locations: their ids in order, the home id (always first) and the selected id, which
 * may be Location.ID_HOME. Changes are kept in SharedPreferences and told by apply().
 */
public class LocationManager {
	/**
	 * The home when no place could be detected: London, on Greenwich time.
	 */
	public static final String DEFAULT_HOME_ID = "2643743";

	public Signal onChange = new Signal();
	private Context myContext;
	private SharedPreferences myPreferences;
	private String myHomeId;
	private String mySelectedId;
	private ArrayList<String> myIds = new ArrayList<String>();
	private GeoLocationMonitor myGeoLocationMonitor;
	private boolean myIsGeoLocationEnabled;
	private GeoLocationInfo myGeoLocationInfo;

	public LocationManager(Context context) {
		myContext = context;
		myPreferences = context.getSharedPreferences("locations", Context.MODE_PRIVATE);
		myHomeId = myPreferences.getString("homeId", null);
		mySelectedId = myPreferences.getString("selectedId", null);
		String ids = myPreferences.getString("ids", "");
		if (!ids.isEmpty()) myIds.addAll(Arrays.asList(ids.split(",")));
		myIsGeoLocationEnabled = myPreferences.getBoolean("geoLocationEnabled", false);
		myGeoLocationInfo = new GeoLocationInfo(myPreferences.getString("geoLocationId", null));
		android.location.LocationManager manager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager != null) myGeoLocationMonitor = new GeoLocationMonitor(manager);
	}

	public String getSelectedId() {
		return mySelectedId;
	}

	public void setSelectedId(String id) {
		mySelectedId = id;
	}

	public String getHomeId() {
		return myHomeId;
	}

	/**
	 * The home moves to the front of the ids.
	 */
	public void setHomeId(String id) {
		myHomeId = id;
		if (id == null) return;
		myIds.remove(id);
		myIds.add(0, id);
	}

	public List<String> getIds() {
		return myIds;
	}

	public void add(String id) {
		if (!myIds.contains(id)) myIds.add(id);
	}

	public void clear() {
		myIds.clear();
	}

	/**
	 * ID_HOME gives the home id; any other id is itself.
	 */
	public String resolveId(String id) {
		return Location.ID_HOME.equals(id) ? myHomeId : id;
	}

	public void apply() {
		myPreferences.edit().putString("homeId", myHomeId).putString("selectedId", mySelectedId)
				.putString("ids", TextUtils.join(",", myIds)).putBoolean("geoLocationEnabled", myIsGeoLocationEnabled)
				.putString("geoLocationId", myGeoLocationInfo == null ? null : myGeoLocationInfo.getLocationId()).apply();
		onChange.dispatch(new Event("change"));
	}

	/**
	 * The first launch's detected place becomes home, is selected and is kept as the geo location
	 * info. Without one, the home is DEFAULT_HOME_ID, whose info the server fills in later.
	 */
	public void addFirstAutoDetectedLocation(LocationInfo info) {
		if (info != null) myGeoLocationInfo = new GeoLocationInfo(info.getId());
		if (info == null) {
			info = LocationInfoCollection.geti().get(DEFAULT_HOME_ID);
			if (info == null) {
				info = new LocationInfo(DEFAULT_HOME_ID);
				LocationInfoCollection.geti().add(info);
			}
		}
		setHomeId(info.getId());
		mySelectedId = Location.ID_HOME;
	}

	/**
	 * The user's own place: the home's info, null while no home is known.
	 */
	public LocationInfo getSelfie() {
		return LocationInfoCollection.geti().get(myHomeId);
	}

	/**
	 * The user's geo switch in the location organizer.
	 */
	public boolean isGeoLocationEnabled() {
		return myIsGeoLocationEnabled;
	}

	public void setGeoLocationEnabled(boolean value) {
		myIsGeoLocationEnabled = value;
	}

	/**
	 * The place the organizer found for the device's position; its id is null while none.
	 */
	public GeoLocationInfo getGeoLocationInfo() {
		return myGeoLocationInfo;
	}

	public void setGeoLocationInfo(GeoLocationInfo info) {
		myGeoLocationInfo = info;
	}

	public boolean isAndroidGeoLocationEnabled() {
		return RsAndroidUtil.isLocationServicesEnabled(myContext);
	}

	/**
	 * Null when the device has no location service.
	 */
	public GeoLocationMonitor getGeoLocationMonitor() {
		return myGeoLocationMonitor;
	}
}
