/*
 * Copies an advertising ID lookup result into the owning AdvertisingIdentifier and marks it ready
 * on success or failure.
 */
package com.batch.code;

import com.sdk.code.core.Logger;

class AdvertisingIdListener implements GooglePlayServicesUtils.AdvertisingIdCallback {

    final AdvertisingIdentifier owner;

    AdvertisingIdListener(AdvertisingIdentifier aOwner) {
        this.owner = aOwner;
    }

    @Override
    public void onSuccess(String advertisingId, boolean adTracking) {
        owner.advertisingId = advertisingId;
        owner.adTrackingLimited = adTracking;
        // Set last: ready is volatile, so a thread that reads it as true also sees the two values
        // written above.
        owner.ready = true;

        Logger.debug("Advertising ID retrieved");
    }

    @Override
    public void onFailure(Exception e) {
        Logger.error("Error while retreiving Advertising ID", e);
        // Only mark as ready, identifier values stay untouched
        owner.ready = true;
    }

}
