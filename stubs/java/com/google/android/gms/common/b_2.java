// Stands in for Play Services' API availability (b_2): a() is the instance, a(context) the
// availability code, 0 when Play Services is there (GooglePlayServicesUtil tells).
package com.google.android.gms.common;

import android.content.Context;

public class b_2 {
	private static final b_2 ourInstance = new b_2();

	public static b_2 a() {
		return ourInstance;
	}

	public int a(Context context) {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
	}
}
