package yo.lib.model.location.geo;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.Signal;

/**
 * Follows the device's position through Android's LocationManager, on the network and GPS
 * providers that are on; onChange carries each new android.location.Location.
 */
public class GeoLocationMonitor {
	public Signal onChange = new Signal();
	private LocationManager myManager;
	private Location myLocation;

	private LocationListener myListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
			onChange.dispatch(new Event("change", location));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public GeoLocationMonitor(LocationManager manager) {
		myManager = manager;
	}

	/**
	 * Without the location permission nothing comes.
	 */
	public void start() {
		for (String provider : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
			try {
				if (myManager.isProviderEnabled(provider)) myManager.requestLocationUpdates(provider, 0, 0, myListener, Looper.getMainLooper());
			} catch (SecurityException e) {
				D.severe("GeoLocationMonitor.start(), " + e);
			}
		}
	}

	public void stop() {
		myManager.removeUpdates(myListener);
	}

	/**
	 * The last position, null before the first.
	 */
	public Location getLocation() {
		return myLocation;
	}
}
