package com.batch.code;

import android.content.Context;

import com.sdk.code.core.BaseWebservice;

import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The unlock webservices' base: holds the app context and tells the server which install asks,
 * from the InstallInfo and AdvertisingIdentifier Unlock.start made.
 */
abstract class Webservice extends BaseWebservice {

    protected final Context context;

    protected Webservice(Context aContext, RequestType type, String pattern, String... params) throws MalformedURLException {
        super(aContext, type, pattern, params);
        context = aContext.getApplicationContext();
    }

    /**
     * The advertising id joins once it is ready; a request doesn't wait for it.
     */
    @Override
    protected JSONObject getIds() throws JSONException {
        JSONObject ids = new JSONObject();
        ids.put("install_id", Unlock.installInfo.getInstallId());
        ids.put("install_date", Unlock.installInfo.getInstallDate().getTime());
        if (Unlock.advertisingIdentifier.isReady()) {
            ids.putOpt("advertising_id", Unlock.advertisingIdentifier.getAdvertisingId());
            ids.put("ad_tracking_limited", Unlock.advertisingIdentifier.isAdTrackingLimited());
        }
        return ids;
    }

    @Override
    protected String getUserAgent() {
        return Unlock.advertisingIdentifier.getUserAgent();
    }
}
