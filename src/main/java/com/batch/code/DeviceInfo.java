package com.batch.code;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

final class DeviceInfo {

    /**
     * "package/version (Android release; model)": the app and device the webservices speak for.
     */
    static String getUserAgent(Context aContext) {
        String version = "";
        try {
            version = aContext.getPackageManager().getPackageInfo(aContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always there.
        }
        return aContext.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
