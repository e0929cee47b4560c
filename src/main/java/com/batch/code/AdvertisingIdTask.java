package com.batch.code;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.sdk.code.core.TaskRunnable;

/**
 * Reads the advertising id on the SDK's executor, as the client may block. Submitted only once
 * GooglePlayServicesUtils found Play Services, so its client classes are there.
 */
class AdvertisingIdTask implements TaskRunnable {

    final Context context;
    final GooglePlayServicesUtils.AdvertisingIdCallback listener;

    AdvertisingIdTask(Context aContext, GooglePlayServicesUtils.AdvertisingIdCallback aListener) {
        this.context = aContext;
        this.listener = aListener;
    }

    @Override
    public void run() {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            listener.onSuccess(info.getId(), info.isLimitAdTrackingEnabled());
        } catch (Exception e) {
            listener.onFailure(e);
        }
    }

    @Override
    public String getLogName() {
        return "Acme/advertisingid";
    }
}
