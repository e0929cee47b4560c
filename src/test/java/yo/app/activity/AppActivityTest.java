/*
 * Drives the app's activity through its overflow menu, the results of the activities it starts,
 * the licence and billing state and the interstitial's rules, with ServerRule serving locations
 * and weather. launch waits until preloading has ended and both the clouds and the forecast have
 * loaded; shown waits until the wait screen goes. The menu helpers open the popup, read or click
 * its items and check that native UI is flagged open only while the menu is shown. tearDown puts
 * back the static debug, edition and owned-item state that the tests change.
 */
package yo.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.SwitchPreference;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;

import billing.StoreBilling;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import rs.lib.D;
import rs.lib.Loop;
import rs.lib.astro.EarthPosition;
import rs.lib.display.DisplayUtil;
import rs.lib.pixi.Point;
import rs.lib.time.Moment;
import server.ServerRule;
import yo.app.App;
import yo.app.R;
import yo.app.view.ads.InterstitialController;
import yo.host.Host;
import yo.host.model.LicenseManager;
import yo.host.model.options.OptionsUi;
import yo.host.ui.location.organizer.LocationOrganizerActivity;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.ServerLocationInfoLoadTask;
import yo.lib.model.location.ServerLocationInfoRequest;
import yo.lib.model.weather.WeatherRecord;
import yo.skyeraser.activity.SkyEraserActivity;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	private static final String LONDON = "2643743", TOKYO = "1850147", NEW_YORK = "5128581";
	private final Application myContext = RuntimeEnvironment.getApplication();
	@Rule
	public ServerRule myServer = new ServerRule();
	private ActivityController<AppActivity> myActivity;
	private AppActivity a;
	private App app;

	/**
	 * These are statics shared by every test, so each test must leave them as the next one
	 * expects.
	 */
	@After
	public void tearDown() {
		D.debug = false;
		LicenseManager.edition = "unlimited";
		StoreBilling.owned.clear();
	}

	private void launch() {
		myActivity = Robolectric.buildActivity(AppActivity.class).setup();
		a = myActivity.get();
		app = a.getApp();
		Loop.until(() -> {
			Loop.idleFor(20);
			// The forecast load time is also awaited, so the tests start with a forecast in place.
			return !app.isPreloading() && app.getModel().getMomentModel().weather.sky.clouds.getValue() != null
					&& app.getModel().getLocation().weather.forecast.loadTimeMs > 0;
		});
	}

	/**
	 * Waits for the wait screen to go, then tells the location and landscape shown.
	 */
	private String shown() {
		Loop.until(() -> {
			Loop.idleFor(20);
			return !app.getView().waitScreen.isVisible();
		});
		// For example TOKYO + " airport".
		return app.getModel().getLocation().getResolvedId() + " " + app.getView().screen.yostage.getLandscape().info.getId();
	}

	private ListView openMenu() {
		a.findViewById(R.id.overflow_button).performClick();
		// The menu is a popup window, so its list is taken from the latest popup, not the
		// activity.
		return (ListView) shadowOf(myContext).getLatestPopupWindow().getContentView().findViewById(R.id.overflow_menu_list);
	}

	/**
	 * The items' ids, and the settings item's title.
	 */
	private String items() {
		ListView list = openMenu();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			OverflowMenuController.Item item = (OverflowMenuController.Item) list.getItemAtPosition(i);
			// Gives "1Settings," for the settings item and the bare id for the others, each
			// followed by a comma.
			b.append(item.id).append(item.id == OverflowMenuController.ID_SETTINGS ? item.title : "").append(",");
		}
		// Dismissed so that the next openMenu starts from a closed menu.
		shadowOf(myContext).getLatestPopupWindow().dismiss();
		return b.toString();
	}

	private void tap(int id) {
		ListView list = openMenu();
		assertTrue(app.isNativeUiOpen());
		for (int i = 0; i < list.getCount(); i++) {
			// Clicks the item whose id matches; an id not in the list clicks nothing.
			if (((OverflowMenuController.Item) list.getItemAtPosition(i)).id == id) list.performItemClick(null, i, id);
		}
		// After the click the popup is closed and native UI is flagged closed.
		assertFalse(shadowOf(myContext).getLatestPopupWindow().isShowing() || app.isNativeUiOpen());
	}

	private Intent started() {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Registers an activity that answers the intent, so the shadow package manager resolves it;
	 * menu items and links that need such an activity depend on this.
	 */
	private static void resolves(Intent intent) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = info.activityInfo.name = "other";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	@Test
	public void selectsLocationsAndLandscapesAndResetsWhileStopped() {
		launch();
		tap(OverflowMenuController.ID_ADD_LOCATION);
		// The organizer is started for a result, with the current ids and the server's URL as
		// extras.
		Intent organizer = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Arrays.asList(LONDON), organizer.getStringArrayListExtra(LocationOrganizerActivity.EXTRA_IDS));
		assertEquals(myServer.server.getUrl(), organizer.getStringExtra("serverScriptUrl"));
		// The result makes London home and Tokyo selected, with both in the list.
		shadowOf(a).receiveResult(organizer, Activity.RESULT_OK, new Intent().putExtra("homeId", LONDON).putExtra("selectedId", TOKYO)
				.putStringArrayListExtra("ids", new ArrayList<String>(Arrays.asList(LONDON, TOKYO))));
		assertEquals(TOKYO + " airport", shown());
		LocationManager manager = Host.geti().getModel().getLocationManager();
		assertEquals(Arrays.asList(LONDON, TOKYO), manager.getIds());

		// the newer selection takes the place of the pending one
		ArrayList<String> ids = new ArrayList<String>();
		app.getModel().getLocation().onChange.add(e -> ids.add(app.getModel().getLocation().getLocationId()));
		// Two selections in a row: only the second, New York, reaches onChange.
		app.atomicSelectLocation(Location.ID_HOME, false);
		app.atomicSelectLocation(NEW_YORK, false);
		assertEquals(NEW_YORK + " town", shown());
		assertEquals(Arrays.asList(NEW_YORK), ids);
		Object town = app.getView().screen.yostage.getLandscape();
		// Selecting the landscape already shown keeps the same landscape object.
		app.atomicSelectLandscape("town", false);
		assertSame(town, app.getView().screen.yostage.getLandscape());
		// The landscape is stored in the location's info as well as shown.
		app.atomicSelectLandscapeToCurrentLocation("village", false);
		assertEquals(NEW_YORK + " village", shown());
		assertEquals("village", LocationInfoCollection.geti().get(NEW_YORK).getLandscape());

		Moment moment = app.getModel().getMomentModel().moment;
		// The moment is taken off live before the stop.
		moment.setLive(false);
		myActivity.pause().stop();
		// At 59 s after the stop the moment is still not live; by 60 s it is live again.
		Loop.idleFor(59000);
		assertFalse(moment.isLive());
		Loop.idleFor(1000);
		assertTrue(moment.isLive());
		// After another 60 s, 120 s in all, the app goes back to home, London.
		Loop.idleFor(60000);
		assertEquals(LONDON + " town", shown());
	}

	@Test
	public void updateWeatherReloadsCurrentAndForecast() {
		launch();
		WeatherRecord current = app.getModel().getLocation().weather.current.metar, forecast = app.getModel().getLocation().weather.forecast;
		// Zeroed so that only a reload after the tap can make them positive.
		current.loadTimeMs = forecast.loadTimeMs = 0;
		tap(OverflowMenuController.ID_UPDATE_WEATHER);
		Loop.until(() -> current.loadTimeMs > 0 && forecast.loadTimeMs > 0);
	}

	@Test
	public void licenceLimitsForecastDaysAndUpdatesAdsAndTheStorePage() {
		LicenseManager licence = Host.geti().getModel().getLicenseManager();
		// The free edition limits the forecast to 3 days and shows the banner.
		LicenseManager.edition = "free";
		licence.update();
		launch();
		assertEquals(3, app.getModel().getMomentModel().weatherController.getForecastDays().size());
		assertTrue(app.getController().getBannerController().isVisible());
		// Owning the no-ads item hides the banner.
		StoreBilling.owned.add(LicenseManager.SKU_NO_ADS);
		licence.update();
		assertFalse(app.getController().getBannerController().isVisible());
		// a show asked for while no ads are bought comes once the purchase is gone
		D.debug = true;
		// Debug and a completed tutorial let the interstitial controller be made.
		option("tutorialComplete", true);
		Loop.until(() -> {
			Loop.idleFor(20);
			return app.getController().getInterstitialController() != null;
		});
		InterstitialController interstitial = app.getController().getInterstitialController();
		assertFalse(shows(interstitial));
		// With the purchase gone, the show asked for earlier comes up and the banner returns.
		StoreBilling.owned.clear();
		licence.update();
		assertTrue(interstitial.getVisible() && app.getController().getBannerController().isVisible());
		LicenseManager.edition = "unlimited";
		licence.update();
		// The unlimited edition gives 4 forecast days.
		assertEquals(4, app.getModel().getMomentModel().weatherController.getForecastDays().size());

		// the store app's page, else the web page (rated from the overflow menu)
		shadowOf(myContext).checkActivities(true);
		resolves(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=yo.app")));
		// With only the web page resolved, the web page opens.
		a.openStoreRatePage();
		assertEquals("https://play.google.com/store/apps/details?id=yo.app", started().getDataString());
		resolves(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=yo.app")));
		// Once the store app's scheme resolves too, it is opened instead.
		a.openStoreRatePage();
		assertEquals("market://details?id=yo.app", started().getDataString());
	}

	@Test
	public void overflowMenuItemsFollowTheStateAndAct() throws Exception {
		ServerLocationInfoLoadTask info = new ServerLocationInfoLoadTask(new ServerLocationInfoRequest(TOKYO));
		info.start();
		Loop.until(info::isFinished);
		LocationManager manager = Host.geti().getModel().getLocationManager();
		manager.setHomeId(LONDON);
		manager.add(TOKYO);
		manager.setSelectedId(TOKYO);
		manager.apply();
		launch();
		// the wallpaper item once an app takes its intent, the debug items (test, map, sky eraser) in debug
		assertEquals("4,7,3,1Settings,2,10,11,", items());
		resolves(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER));
		D.debug = true;
		// Debug adds items 5, 102, 12 and 13 to the list.
		assertEquals("4,7,3,1Settings,2,5,10,11,102,12,13,", items());

		tap(OverflowMenuController.ID_WALLPAPER_PICKER);
		// The wallpaper picker is started for a result with request code 7.
		assertEquals(7, shadowOf(a).getNextStartedActivityForResult().requestCode);
		tap(OverflowMenuController.ID_SETTINGS);
		// The options activity is built from the intent the settings item started.
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class, started()).setup().get();
		((SwitchPreference) options.findPreference("parallax")).setChecked(false);
		((SwitchPreference) options.findPreference("fullHud")).setChecked(false);
		// Switching the two preferences changes the app's parallax and full HUD state at once.
		assertFalse(app.getAccelerometerController().isParallaxEnabled() || OptionsUi.isFullHud());

		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		Uri picture = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
		// The image URI with id 1 writes into saved, so the shared picture's bytes can be checked.
		shadowOf(a.getContentResolver()).registerOutputStream(picture, saved);
		tap(OverflowMenuController.ID_SHARE);
		// The started intent wraps the share intent in EXTRA_INTENT.
		Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(picture, share.getParcelableExtra(Intent.EXTRA_STREAM));
		// The shared text is the location's name.
		assertEquals("Tokyo", share.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(saved.size() > 0);

		tap(OverflowMenuController.ID_RATE);
		Loop.idleFor(10);
		// The rate item opens a dialog, which keeps native UI flagged open.
		assertTrue(app.isNativeUiOpen());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((RatingBar) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0)).setRating(5);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Loop.idleFor(10);
		assertFalse(app.isNativeUiOpen());
		// A rating of 5 and the positive button open the store app's page and close native UI.
		assertEquals("market://details?id=yo.app", started().getDataString());
		tap(OverflowMenuController.ID_REPORT_ISSUE);
		// The report item also wraps its intent, here a mailto URI.
		assertEquals("mailto:support@example.com", ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

		tap(OverflowMenuController.ID_LOCATION_PROPERTIES);
		Intent properties = shadowOf(a).getNextStartedActivityForResult().intent;
		// Properties open for the selected place, Tokyo, and allow deleting it.
		assertTrue(TOKYO.equals(properties.getStringExtra("id")) && properties.getBooleanExtra("canDelete", false));
		shadowOf(a).receiveResult(properties, Activity.RESULT_OK, new Intent().putExtra("id", TOKYO).putExtra("isDeleted", true));
		// Deleting Tokyo selects home, London, and leaves only London in the list.
		assertEquals(LONDON + " town", shown());
		assertEquals(Arrays.asList(LONDON), manager.getIds());
		// a touch on the town clock opens the alarm clock
		resolves(new Intent(AlarmClock.ACTION_SHOW_ALARMS));
		// A point 20, 20 inside the clock, in global coordinates, is touched down and up on the GL
		// view.
		Point p = DisplayUtil.localToGlobal(app.getView().screen.yostage.getLandscape().getLand().getChildByName("clock"), new Point(20, 20));
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) app.getView().glView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p.x, p.y, 0));
		Loop.idleFor(10);
		assertEquals(AlarmClock.ACTION_SHOW_ALARMS, started().getAction());

		Moment moment = app.getModel().getMomentModel().moment;
		tap(OverflowMenuController.ID_TEST);
		Loop.idleFor(1000);
		// The test item takes the moment off live.
		assertFalse(moment.isLive());
		EarthPosition position = LocationInfoCollection.geti().get(LONDON).getEarthPosition();
		// The map item, 12, opens a geo URI at the home's latitude and longitude; filterEquals
		// compares the intents' action and data.
		Intent map = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + position.getLatitude() + "," + position.getLongitude()));
		resolves(map);
		tap(12);
		assertTrue(map.filterEquals(started()));
		tap(13);
		// Item 13 picks an image for a result; the picked picture is then handed to the sky
		// eraser.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		Intent eraser = started();
		assertEquals(SkyEraserActivity.class.getName(), eraser.getComponent().getClassName());
		assertEquals(picture, eraser.getData());
	}

	@Test
	public void interstitialFollowsItsRules() {
		// Interstitials only come in the free edition, with the tutorial complete.
		LicenseManager.edition = "free";
		Host.geti().getModel().getLicenseManager().update();
		option("tutorialComplete", true);
		launch();
		InterstitialController interstitial = app.getController().getInterstitialController();
		// from the third launch on, the first eligible request skipped, then every fifth shown, none within the wait
		assertFalse(shows(interstitial));
		// The count is set after the launch: the next request is the skipped one, the one after it
		// shows, and the third comes too soon.
		myContext.getSharedPreferences("options", Context.MODE_PRIVATE).edit().putInt("launchCount", 3).commit();
		assertFalse(shows(interstitial));
		assertTrue(shows(interstitial));
		assertFalse(shows(interstitial));
		// After the 60 s wait, three more requests show nothing and the fourth shows, the fifth
		// request after the last show.
		Loop.idleFor(60000);
		for (int i = 0; i < 3; i++) assertFalse(shows(interstitial));
		assertTrue(shows(interstitial));

		// in debug neither skips nor waits: a request held by native UI or a stop shows when it ends
		D.debug = true;
		// While native UI is open the request is held and shows once that UI is closed.
		app.beforeNativeUiOpen();
		assertFalse(shows(interstitial));
		app.afterNativeUiClosed();
		assertTrue(interstitial.getVisible());
		Loop.idleFor(10);
		// A request made while stopped shows once the activity starts again.
		myActivity.pause().stop();
		assertFalse(shows(interstitial));
		myActivity.start();
		assertTrue(interstitial.getVisible());
		Loop.idleFor(10);
		// Without a completed tutorial no show comes, even in debug.
		option("tutorialComplete", false);
		assertFalse(shows(interstitial));
	}

	private void option(String name, boolean value) {
		// commit stores the option at once.
		myContext.getSharedPreferences("options", Context.MODE_PRIVATE).edit().putBoolean(name, value).commit();
	}

	private boolean shows(InterstitialController interstitial) {
		interstitial.requestShow();
		// The show is posted to the main looper, so one task is run before its visibility is read.
		shadowOf(android.os.Looper.getMainLooper()).runOneTask();
		boolean shown = interstitial.getVisible();
		// The time idled after the read keeps the next request apart from this one.
		Loop.idleFor(10);
		return shown;
	}
}
