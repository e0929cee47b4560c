// Stands in for Play Services' interstitial ad: a load reports loaded on the main thread, and a
// shown ad reports closed on the next turn, as if the user had dismissed it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private Handler myHandler = new Handler(Looper.getMainLooper());
	private AdListener myListener;

	public InterstitialAd(Context context) {
	}

	/**
	 * The unit only matters to the real ad server.
	 */
	public void setAdUnitId(String id) {
	}

	public void setAdListener(AdListener listener) {
		myListener = listener;
	}

	public void loadAd(AdRequest request) {
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				if (myListener != null) myListener.onAdLoaded();
			}
		});
	}

	public void show() {
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				if (myListener != null) myListener.onAdClosed();
			}
		});
	}
}
