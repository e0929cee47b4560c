package yo.host.model;

import android.content.Context;

import yo.app.BuildConfig;
import yo.host.Host;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;

/**
 * The host's state: the user's locations and the licence.
 */
public class HostModel {
	/**
	 * The stores a build is made for (BuildConfig.FLAVOR_store).
	 */
	public enum Store {
		AMAZON, BETA
	}

	/**
	 * When true, the program shows no link to its store page.
	 */
	public static final boolean AVOID_STORE_LINKING = false;

	private LocationManager myLocationManager;
	private LicenseManager myLicenseManager;

	public HostModel(Context context) {
		myLocationManager = new LocationManager(context);
		myLicenseManager = new LicenseManager();
	}

	public static boolean isFree() {
		return Host.geti().getModel().getLicenseManager().isFree();
	}

	/**
	 * The store page of the unlimited edition, in the store this build is made for.
	 */
	public static String getUnlimitedStorePageUrl() {
		if (Version.STORE == Store.AMAZON) return "amzn://apps/android?p=" + BuildConfig.APPLICATION_ID;
		return "market://details?id=" + BuildConfig.APPLICATION_ID;
	}

	public LocationManager getLocationManager() {
		return myLocationManager;
	}

	public LicenseManager getLicenseManager() {
		return myLicenseManager;
	}

	/**
	 * The landscape the user chose for the location, else the one the server suggests; null while
	 * the location is unknown.
	 */
	public String getResolvedLandscapeStringForLocationId(String id) {
		LocationInfo info = LocationInfoCollection.geti().get(myLocationManager.resolveId(id));
		if (info == null) return null;
		if (info.getLandscape() != null) return info.getLandscape();
		return info.getServerInfo() == null ? null : info.getServerInfo().getLandscape();
	}
}
