/*
 * Runs the app's activity under Robolectric against the location and weather server that
 * ServerRule starts. launch builds the activity and runs the looper until preloading has ended and
 * the clouds are known, then shown sums up the place, landscape and clouds as one string. The
 * tests use it to check which location a launch picks, how the app follows the activity lifecycle,
 * sensors and options, the HUD layout in both orientations, the day swipe, and a launch cut short
 * by a destroy or a missing UI atlas. myActivity and app are set by launch and read by the
 * helpers.
 */
package yo.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import rs.lib.Loop;
import rs.lib.pixi.DisplayObject;
import rs.lib.time.Moment;
import rs.lib.pixi.DisplayObjectContainer;
import server.ServerRule;
import yo.app.activity.AppActivity;
import yo.app.view.screen.AppScreen;
import yo.host.Host;
import yo.host.UiPreloadTask;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsUi;
import yo.host.ui.location.organizer.LocationOrganizerActivity;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.ServerLocationInfoLoadTask;
import yo.lib.model.location.ServerLocationInfoRequest;
import yo.lib.stage.YoStage;
import yo.lib.stage.sky.clouds.AmelieCloud;
import yo.lib.stage.sky.clouds.CumulusCloudsBox;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * The application context, whose shared preferences, package manager and system services the
	 * tests alter.
	 */
	private final Context myContext = RuntimeEnvironment.getApplication();
	@Rule
	public ServerRule myServer = new ServerRule();
	private ActivityController<AppActivity> myActivity;
	private App app;

	/**
	 * The location, landscape and clouds shown once the launch has started the content.
	 */
	private String launch(Runnable meanwhile) {
		// setup drives the activity through create, start and resume and makes it visible.
		myActivity = Robolectric.buildActivity(AppActivity.class).setup();
		app = myActivity.get().getApp();
		// meanwhile runs 100 ms into the launch, so anything it does, such as a new position,
		// arrives while the launch is in progress.
		Loop.idleFor(100);
		meanwhile.run();
		// Each check first idles 20 ms; the clouds arrive with the weather, after the preload
		// ends.
		Loop.until(() -> {
			Loop.idleFor(20);
			return !app.isPreloading() && app.getModel().getMomentModel().weather.sky.clouds.getValue() != null;
		});
		return shown();
	}

	private String shown() {
		YoStage stage = app.getView().screen.yostage;
		// For example "2643743 town partlyCloudy": resolved location id, landscape id and cloud
		// value.
		return app.getModel().getLocation().getResolvedId() + " " + stage.getLandscape().info.getId() + " " + app.getModel().getMomentModel().weather.sky.clouds.getValue();
	}

	private void setOption(String name, boolean value) {
		// commit writes the option at once, and invalidate makes Options read the stored values
		// again.
		myContext.getSharedPreferences("options", Context.MODE_PRIVATE).edit().putBoolean(name, value).commit();
		Options.geti().invalidate();
	}

	@Test
	public void launchesWithoutALocationWithASavedOneAndWithAPosition() {
		// With nothing saved, the launch resolves the home place, named London.
		assertEquals("2643743 town partlyCloudy", launch(() -> {}));
		assertEquals("London", Host.geti().getModel().getLocationManager().getSelfie().getName());
		assertFalse(Double.isNaN(app.getModel().getMomentModel().astro.sunMoonState.sunPosition.elevation));
		assertFalse(app.getView().waitScreen.isVisible());
		assertSame(app.getView().screen, app.getView().getStage().children.get(0));
		myActivity.pause().stop().destroy();

		// The second place's info is loaded from the server before it is selected and applied, so
		// the next launch starts on it.
		ServerLocationInfoLoadTask info = new ServerLocationInfoLoadTask(new ServerLocationInfoRequest("1850147"));
		info.start();
		Loop.until(info::isFinished);
		LocationManager manager = Host.geti().getModel().getLocationManager();
		manager.setSelectedId("1850147");
		manager.apply();
		assertEquals("1850147 airport mostlyCloudy", launch(() -> {}));
		// Stopped, the app goes back home after two minutes, not one.
		myActivity.pause().stop();
		// After 61 s the selected place is still shown.
		Loop.idleFor(61000);
		assertEquals("1850147", app.getModel().getLocation().getResolvedId());
		// After another 60 s the app goes back to the home id.
		Loop.idleFor(60000);
		Loop.until(() -> "2643743".equals(app.getModel().getLocation().getResolvedId()));
		myActivity.destroy();

		// With no selected id, the position simulated during the launch decides the place.
		manager.setSelectedId(null);
		// A package record with that name and the fine location grant let the launch use the
		// simulated position.
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(myContext.getPackageManager()).installPackage(gms);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		android.location.Location position = new android.location.Location("gps");
		position.setLatitude(-33.7);
		position.setLongitude(150.3);
		assertEquals("2147714 village fair", launch(() -> shadowOf((android.location.LocationManager) myContext.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(position)));
		// The detected place becomes the home id.
		assertEquals("2147714", manager.getHomeId());
		// The organizer from the app, its geo switch on, names the detected place in its header.
		myActivity.get().openLocationOrganizer();
		// The organizer is built from the intent the app started for a result.
		Activity organizer = Robolectric.buildActivity(LocationOrganizerActivity.class, shadowOf(myActivity.get()).getNextStartedActivityForResult().intent).setup().get();
		((CompoundButton) organizer.findViewById(R.id.switch_geo_location)).setChecked(true);
		assertEquals("Sydney", ((TextView) organizer.findViewById(R.id.name_home)).getText().toString());
	}

	private int amelies() {
		// The sky's second child is the cumulus box; the count sums the children of every cloud in
		// its field.
		CumulusCloudsBox clouds = (CumulusCloudsBox) app.getView().screen.yostage.getSky().children.get(1);
		int n = 0;
		for (int i = 0; i < clouds.getField().getCloudCount(); i++) n += clouds.getField().getCloud(i).children.size();
		return n;
	}

	@Test
	public void lifecycleSleepsShakesAndFollowsOptions() {
		// The accelerometer is registered before the launch so that the app's listener is attached
		// to it.
		ShadowSensorManager sensors = shadowOf((SensorManager) myContext.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		// A z value of 30 is the shake; the tilt below uses 3, 0, 9.
		SensorEvent shake = SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 30}).build();
		launch(() -> {});
		// the surface draws no frames while the activity is paused
		int[] frames = {0};
		// Counts the frames drawn after each draw call.
		app.getView().getRenderer().afterDrawCalls.add(e -> frames[0]++);
		myActivity.pause();
		Loop.idleFor(100);
		assertEquals(0, frames[0]);
		myActivity.resume();
		Loop.idleFor(100);
		assertTrue(frames[0] > 0);
		myActivity.pause().stop();
		// Stopping removes every sensor listener, and starting again brings them back.
		assertTrue(app.isPaused() && app.isStopped() && sensors.getListeners().isEmpty());
		myActivity.start().resume();
		assertFalse(app.isPaused() || app.isStopped() || sensors.getListeners().isEmpty());

		// the screen is laid out again when the system bars come or go
		DisplayObject bar = app.getView().screen.getChildByName("copyrightBar");
		// The bar is moved away so that a relayout shows as a change.
		bar.setY(0);
		myActivity.get().getWindow().getDecorView().dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_FULLSCREEN);
		Loop.idleFor(10);
		// 426 is the bar's portrait place: 470 high screen minus its 44.
		assertEquals(426, bar.getY(), 0);

		YoStage stage = app.getView().screen.yostage;
		// While native UI is open the stage stops playing, and it plays again once that UI is
		// closed.
		app.beforeNativeUiOpen();
		Loop.idleFor(10);
		assertFalse(stage.isPlay());
		app.afterNativeUiClosed();
		Loop.idleFor(10);
		assertTrue(stage.isPlay());

		sensors.sendSensorEventToListeners(shake);
		// A shake brings five of them.
		Loop.until(() -> amelies() == 5);
		// Asleep, no Amelie comes on her own while those shaken up leave.
		app.beforeNativeUiOpen();
		// The stage sleeps for a whole Amelie life, so the shaken-up ones have gone by the time it
		// wakes.
		Loop.idleFor(AmelieCloud.AMELIE_LIFE_MS);
		app.afterNativeUiClosed();
		// With the fun option off, a shake brings none.
		setOption("fun", false);
		sensors.sendSensorEventToListeners(shake);
		Loop.idleFor(10);
		assertEquals(0, amelies());

		// a tilt moves the landscape while parallax is on
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {3, 0, 9}).build());
		Loop.idleFor(10);
		float x = stage.getLandscape().getX();
		// The tilt moved the landscape sideways.
		assertNotEquals(0, x, 0);
		setOption("parallax", false);
		assertFalse(app.getAccelerometerController().isParallaxEnabled());
		sensors.sendSensorEventToListeners(shake);
		Loop.idleFor(10);
		// With parallax off, the next sensor event leaves the landscape where it was.
		assertEquals(x, stage.getLandscape().getX(), 0);
	}

	/**
	 * Each named view of the screen and its top HUD, where it is and how big, or "-" when hidden.
	 */
	private String layout() {
		AppScreen screen = app.getView().screen;
		// The line starts with the sky model's top y, then adds the named children of the screen
		// and of the top HUD, skipping the HUD itself.
		StringBuilder b = new StringBuilder("sky " + (int) screen.yostage.getStageModel().getSkyModel().getTopY());
		for (DisplayObjectContainer c : new DisplayObjectContainer[] {screen, screen.getTopHud()}) {
			for (DisplayObject o : c.children) {
				if (o.name == null || o == screen.getHud()) continue;
				b.append(" ").append(o.name).append(o.isVisible() ? " " + (int) o.getX() + "," + (int) o.getY() + " " + (int) o.getWidth() + "x" + (int) o.getHeight() : " -");
			}
		}
		return b.toString();
	}

	@Test
	public void hudLaysOutInPortraitAndLandscape() {
		launch(() -> {});
		assertEquals("sky 250 copyrightBar 0,426 320x44 YoStage App 0,0 320x426 eventBox 0,386 200x40 inspectorFolder 0,260 320x96 header 0,0 320x112 forecastPanel 0,112 320x96 timeBar 0,208 320x48 timeIndicator -96,260 96x32 refreshSwitch 136,356 48x24", layout());
		RuntimeEnvironment.setQualifiers("+land");
		myActivity.configurationChange();
		Loop.idleFor(100);
		assertEquals("sky 0 copyrightBar - YoStage App 0,0 470x320 eventBox 0,280 200x40 inspectorFolder 0,100 470x96 header - forecastPanel 0,0 470x96 timeBar - timeIndicator -96,100 96x32 refreshSwitch 211,196 48x24", layout());
		// Without the full HUD the time indicator comes on screen at x 4 in portrait.
		OptionsUi.setFullHud(false);
		RuntimeEnvironment.setQualifiers("+port");
		myActivity.configurationChange();
		Loop.idleFor(100);
		assertTrue(layout(), layout().contains("timeIndicator 4,260 96x32"));
	}

	@Test
	public void daySwipeMovesTheMomentOnAnHourASecondWhilePlaying() {
		launch(() -> {});
		Moment moment = app.getModel().getMomentModel().moment;
		long start = moment.getTime();
		// Each call turns the capture on or off: on for the first second, off for the next, and on
		// again for the last.
		app.switchDaySwipeCaptureEnabled();
		Loop.idleFor(1000);
		long time = moment.getTime();
		assertFalse(moment.isLive());
		// One second of play moves the moment about an hour, 3600000 ms within 200000, and leaves
		// it no longer live.
		assertEquals(3600000, time - start, 200000);
		app.switchDaySwipeCaptureEnabled();
		Loop.idleFor(1000);
		// With the capture off the moment stays put.
		assertEquals(time, moment.getTime());
		app.switchDaySwipeCaptureEnabled();
		Loop.idleFor(1000);
		assertEquals(3600000, moment.getTime() - time, 200000);
	}

	@Test
	public void launchStopsWhenDestroyedAndFailsWithoutTheUiAtlas() {
		// Destroyed before the surface is made, then while the textures load.
		for (int step = 0; step < 2; step++) {
			// Step 0 only creates and starts; step 1 also resumes and shows, which makes the GL
			// thread controller.
			myActivity = Robolectric.buildActivity(AppActivity.class).create().start();
			if (step == 1) myActivity.resume().visible();
			app = myActivity.get().getApp();
			assertEquals(step == 1, app.glThreadController != null);
			if (step == 1) myActivity.pause();
			myActivity.stop();
			// The loads run on their own threads and may all be in by now, so the launch is only
			// known to be cut when it had not ended before the destroy.
			boolean preloading = app.isPreloading();
			assertTrue(step == 1 || preloading);
			myActivity.destroy();
			// Twenty rounds of 20 ms give the load threads time to finish, if they still could
			// after the destroy.
			for (int i = 0; i < 20; i++) Loop.until(() -> {
				Loop.idleFor(20);
				return true;
			});
			// A launch that was preloading at the destroy is still preloading.
			assertEquals(preloading, app.isPreloading());
		}

		// The atlas path is static, so the finally block puts it back for the other tests.
		UiPreloadTask.ATLAS_PATH = "none";
		try {
			RuntimeException e = assertThrows(RuntimeException.class, () -> launch(() -> {}));
			assertEquals("YoLibrary.uiAtlas is null", e.getMessage());
		} finally {
			UiPreloadTask.ATLAS_PATH = "ui";
		}
	}
}
