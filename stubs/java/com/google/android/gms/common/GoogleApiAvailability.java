// Stands in for Play Services' GoogleApiAvailability: getInstance() is the instance,
// isGooglePlayServicesAvailable(context) the availability code, 0 when Play Services is there
// (GooglePlayServicesUtil tells).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
	private static final GoogleApiAvailability ourInstance = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return ourInstance;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
	}
}
