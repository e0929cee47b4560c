// Stands in for Play Services' ad request and its builder: what an ad load asks for.
package com.google.android.gms.ads;

import android.location.Location;

public final class AdRequest {
	public final Location location;

	private AdRequest(Location location) {
		this.location = location;
	}

	public static final class Builder {
		private Location myLocation;

		public Builder setLocation(Location location) {
			myLocation = location;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(myLocation);
		}
	}
}
