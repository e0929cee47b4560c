// Stands in for Play Services' availability check: Play Services is there when its package is
// installed on the device.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public final class GooglePlayServicesUtil {

    /**
     * The Play Services version this client library stands for.
     */
    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 4030500;

    /**
     * 0 when available, 1 (service missing) when not installed.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
