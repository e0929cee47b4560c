package rs.lib.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

public class RsAndroidUtil {
	/**
	 * True when some activity takes the intent.
	 */
	public static boolean isCallable(Context context, Intent intent) {
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public static boolean isLocationServicesEnabled(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
