/*
 * Looks up the Play Services library by reflection, so the code runs without it. It caches the
 * resulting version code and submits advertising ID fetches to the TaskExecutor. The lookup runs
 * only on the first call, and isVersionSupported reuses the cached answer.
 */
package com.batch.code;

import android.content.Context;

import com.sdk.code.core.Logger;
import com.sdk.code.core.TaskExecutor;

final class GooglePlayServicesUtils {

    private static Integer versionCode;
    private static boolean initialized = false;

    protected static Integer getVersionCode(Context aContext) {
        Integer version = null;

        // After the first call, even one that returned null, the cached versionCode is returned
        // without another lookup, so an unavailable result stays null.
        if (initialized) {
            version = versionCode;
        } else {
            try {
                Class<?> cls = Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
                int availability = (int) cls.getMethod("isGooglePlayServicesAvailable", Context.class).invoke(null, aContext);
                // Any nonzero availability code counts as unavailable and leaves versionCode null.
                if (availability != 0) {
                    return null;
                }

                versionCode = cls.getField("GOOGLE_PLAY_SERVICES_VERSION_CODE").getInt(null);
                version = versionCode;
            } catch (ClassNotFoundException e) {
                return null;
            } catch (Exception e) {
                Logger.error("Error while retreiving Google Play Services lib version", e);
                return null;
            } finally {
                initialized = true;
            }
        }

        return version;
    }

    protected static boolean isVersionSupported(Context aContext) {
        Integer version = getVersionCode(aContext);

        // Versions below 4030500 are not supported, and neither is a missing library.
        if (version != null && version >= 4030500) {
            return true;
        }

        return false;
    }

    protected static void fetchAdvertisingId(Context aContext, AdvertisingIdCallback aListener) {
        if (aListener == null) {
            throw new NullPointerException("Null listener");
        }

        // The task keeps the application context, not the caller's context.
        Context appContext = aContext.getApplicationContext();
        TaskExecutor.getInstance(appContext).submit(new AdvertisingIdTask(appContext, aListener));
    }

    interface AdvertisingIdCallback {
        public void onSuccess(String advertisingId, boolean adTracking);

        public void onFailure(Exception e);
    }
}
