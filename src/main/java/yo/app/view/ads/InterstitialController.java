/*
 * Decides when to show a full-screen interstitial ad and keeps one loaded in the background.
 * start() creates the ad, subscribes to the app start/stop and native-UI open/close signals, and
 * begins loading. Each of those signals, a finished load and a show request all lead to update().
 * update() shows the ad only when every licence, app-state and option condition holds, then
 * applies a skip countdown and a cooldown timer. Closing the ad clears the loaded and visible
 * flags and starts the next load.
 */
package yo.app.view.ads;

import android.location.Location;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.RsSystemContext;
import rs.lib.astro.EarthPosition;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.util.Timer;

import yo.app.App;
import yo.host.Host;
import yo.host.model.LicenseManager;
import yo.host.model.options.OptionsGeneral;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;

public class InterstitialController {
	private static final boolean DEBUG = true;
	/**
	 * Cooldown in milliseconds after a show. While the timer is running, update() shows nothing
	 * outside debug mode.
	 */
	private static final long WAIT_DELAY = 60*1000;
	/**
	 * Eligible show attempts skipped before the very first show, so the first attempt that
	 * qualifies is consumed without showing.
	 */
	private static final int FIRST_SKIP_COUNT = 1;
	/**
	 * Eligible attempts skipped after each actual show. Example: after a show the countdown is 4,
	 * so the 5th qualifying request afterwards shows the ad, provided the cooldown has ended.
	 */
	private static final int NEXT_SKIP_COUNT = 4;
	InterstitialAd myInterstitial;
	App myApp;
	boolean myIsDisposing = false;
	boolean myIsLoaded = false;
	private boolean myIsSupported = true;
	boolean myIsVisible = false;
	/**
	 * Set by requestShow() and cleared by update() as soon as all conditions hold, even if the
	 * skip countdown then suppresses the show, so a skipped request is used up.
	 */
	boolean myShowRequested = false;
	private int mySkipCountdown = FIRST_SKIP_COUNT;
	/**
	 * These four listeners re-evaluate update() on app lifecycle and native-UI changes, because
	 * both stopping the app and opening native UI block a show.
	 */
	private EventListener onStop = new EventListener() {
		
		public void onEvent(Event event) {
			InterstitialController.this.update();
		}
	};
	private EventListener onStart = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			InterstitialController.this.update();
			
		}
	};
	private EventListener onNativeUiOpen = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			InterstitialController.this.update();
		}
	};
	private EventListener onNativeUiClose = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			InterstitialController.this.update();
		}
	};
	private AdListener myAdListener = new AdListener() {
		
		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			if (myIsDisposing) {
				return;
			}
			if (myApp == null) {
				D.severeStackTrace();
				return;
			}
			myIsLoaded = true;
			InterstitialController.this.update();
		}
		
		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			D.severe("InterstitialController.onAdFailedToLoad()");
			myIsLoaded = false;
		}
		
		@Override
		public void onAdClosed() {
			myIsVisible = false;
			myIsLoaded = false;
			startLoading();
		};
		
	};
	private EventListener tickWait = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			
		}
	};
	private Timer myWaitTimer;
	

	public InterstitialController(App app) {
		myApp = app;
		myWaitTimer = new Timer(WAIT_DELAY, 1);
		myWaitTimer.onTick.add(tickWait);
	}
	

	/**
	 * The app signal listeners are removed only when start() created the ad, since only start()
	 * registers them.
	 */
	public void dispose() {
		myIsDisposing = true;
		myWaitTimer.onTick.remove(tickWait);
		if(myInterstitial != null) {
			myInterstitial.setAdListener(null);
			myInterstitial = null;
			myApp.onStartSignal.remove(onStart);
			myApp.onStopSignal.remove(onStop);
			myApp.onNativeUiOpen.remove(onNativeUiOpen);
			myApp.onNativeUiClose.remove(onNativeUiClose);
		}
	}

	public void start() {
		myInterstitial = new InterstitialAd(myApp.getContext());
		myInterstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		myInterstitial.setAdListener(myAdListener);
		myApp.onStartSignal.add(onStart);
		myApp.onStopSignal.add(onStop);
		myApp.onNativeUiOpen.add(onNativeUiOpen);
		myApp.onNativeUiClose.add(onNativeUiClose);
		startLoading();
	}

	/**
	 * Attaches the selected location's coordinates to the request when an earth position exists;
	 * otherwise the request is sent without a location. start() must run first so that
	 * myInterstitial exists.
	 */
	final void startLoading() {
		AdRequest.Builder b = new AdRequest.Builder();

		LocationManager locationManager = Host.geti().getModel().getLocationManager();
		String locationId = locationManager.resolveId(locationManager.getSelectedId());
		EarthPosition ep = LocationInfoCollection.geti().get(locationId).getEarthPosition();
		if (ep != null) {
			Location l = new Location("appLocation");
			l.setLatitude(ep.getLatitude());
			l.setLongitude(ep.getLongitude());
			// Android Location accuracy is in metres, so this declares roughly a one-kilometre
			// radius.
			l.setAccuracy(1000);

			b.setLocation(l);
		}


		myInterstitial.loadAd(b.build());
	}

	public void update() {
		LicenseManager licenseManager = Host.geti().getModel().getLicenseManager();
		// Requires a pending request, a loaded ad that is not yet visible, a free licence without
		// the no-ads purchase, a running app with no native UI open, a completed tutorial or a TV
		// device, and more than two launches unless in debug mode.
		boolean isShow = myIsSupported && myShowRequested && !myIsVisible && myIsLoaded && licenseManager.isFree() && !myApp.isStopped() && !licenseManager.isNoAdsPurchased() && (OptionsGeneral.isTutorialComplete() || DeviceProfile.isTv) && !myApp.isNativeUiOpen() && (D.debug || OptionsGeneral.getLaunchCount() > 2);
		if (isShow) {
			myShowRequested = false;
		}
		// Debug mode bypasses both the skip countdown and the cooldown, so every eligible request
		// shows.
		if (!D.debug) {
			if(isShow && mySkipCountdown > 0) {
				mySkipCountdown--;
				isShow = false;
			}
			if(myWaitTimer.isRunning()) {
				isShow = false;
			}
		}
		if (isShow) {
			show();
			// Resetting the countdown and restarting the cooldown timer spaces out the shows that
			// follow.
			mySkipCountdown = NEXT_SKIP_COUNT;
			myWaitTimer.stop();
			myWaitTimer.start();
		}
	}

	public void requestShow() {
		// Queued on the main thread so that the flag change and update() run there no matter which
		// thread calls this.
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			
			@Override
			public void run() {
				if(myIsDisposing) {
					return;
				}
				myShowRequested = true;
				update();
			}
		});
	}

	private void show() {
		// Marked visible at once so that a repeated update() before the queued show cannot show
		// the ad twice.
		myIsVisible = true;
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			
			@Override
			public void run() {
				if(myIsDisposing || myInterstitial == null) {
					return;
				}
				myInterstitial.show();
			}
		});
	}

	public boolean getVisible() {
		return myIsVisible;
	}
}
