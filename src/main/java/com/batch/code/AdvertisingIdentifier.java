/*
 * Holds the device user agent and, once available, the advertising ID and ad-tracking flag. The
 * constructor reads the user agent right away. It then either marks the identifier ready at once
 * when Play Services are missing or outdated, or submits a fetch whose AdvertisingIdListener fills
 * the fields and sets ready later. The getters for the ID and the flag throw until ready is true.
 */
package com.batch.code;

import android.content.Context;

import com.sdk.code.core.Logger;

/**
 * Class to ease the usage of the advertisingId
 */
final class AdvertisingIdentifier {

    /**
     * Is this identifier ready ? Cannot be used if false
     */
    volatile boolean ready = false;
    /**
     * Cached device's user agent
     */
    private String userAgent;
    /**
     * Cached Google Play Advertising Identifier
     */
    String advertisingId;
    /**
     * Cached Google Ad Tracking status
     */
    boolean adTrackingLimited;

    protected AdvertisingIdentifier(Context aContext) {
        if (aContext == null) {
            throw new NullPointerException("Null context");
        }

        Context appContext = aContext.getApplicationContext();
        userAgent = DeviceInfo.getUserAgent(appContext);
        // After this call ready may still be false while the submitted fetch is pending.
        loadAdvertisingId(appContext);
    }

    /**
     * Load the google advertising id
     */
    private void loadAdvertisingId(Context context) {
        Integer playServicesVersion = GooglePlayServicesUtils.getVersionCode(context);
        if (playServicesVersion == null) {
            Logger.warning(false, "GooglePlayServices seems to be unavailable. Please consider to include the lib into your app, more info at : https://acme.example/");
            // Ready with no ID: getAdvertisingId then returns null and isAdTrackingLimited returns
            // false.
            ready = true;
        } else if (!GooglePlayServicesUtils.isVersionSupported(context)) {
            Logger.warning(false, "GooglePlayServices seems to be outdated. Please update, more info at : https://acme.example/");
            ready = true;
        } else {
            GooglePlayServicesUtils.fetchAdvertisingId(context, new AdvertisingIdListener(this));
        }
    }

    public String getUserAgent() {
        return userAgent;
    }

    public boolean isReady() {
        return ready;
    }

    public String getAdvertisingId() {
        // Ready is also true after a failed fetch, in which case the fields keep their defaults.
        if (!ready) {
            throw new IllegalStateException("AdvertinsingID is not ready yet");
        }

        return advertisingId;
    }

    public boolean isAdTrackingLimited() {
        if (!ready) {
            throw new IllegalStateException("AdvertinsingID is not ready yet");
        }

        return adTrackingLimited;
    }

}
