/*
 * Runs the live wallpaper engine under Robolectric, with a ServerRule in place, through the calls
 * the system makes, then checks what it shows, its sound volume, its GL render mode, its sensor
 * listeners, its parallax and how it follows a change of home location. start() makes and shows
 * the engine and stores it in the engine field, so each helper that reads the engine must run
 * after start(). Options are written to the "options" shared preferences and then Options is
 * invalidated. tearDown destroys whatever engine a test made.
 */
package yo.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import rs.lib.Loop;
import rs.lib.sound.RsSoundManager;
import rs.lib.task.ManualTask;
import server.ServerRule;
import yo.host.Host;
import yo.host.model.options.Options;
import yo.lib.model.location.LocationManager;
import yo.lib.stage.YoStage;
import yo.lib.stage.sky.clouds.CumulusCloudsBox;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	private final Context myContext = RuntimeEnvironment.getApplication();
	@Rule
	public ServerRule myServer = new ServerRule();
	private Wallpaper.Engine engine;

	@After
	public void tearDown() {
		// engine stays null when a test fails before start() makes it, so only an engine that
		// exists is destroyed.
		if (engine != null) engine.onDestroy();
	}

	/**
	 * As the system does: the engine is made, gets its surface and is shown; then the preload and
	 * the start run until the landscape and the weather are there.
	 */
	private void start() {
		// Robolectric creates the Wallpaper service, and its onCreateEngine gives the engine that
		// the calls below drive.
		engine = (Wallpaper.Engine) Robolectric.buildService(Wallpaper.class).create().get().onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 320, 470);
		engine.onVisibilityChanged(true);
		WallpaperController c = engine.getController();
		// The check repeats, idling 20 between passes, until the controller has started, no
		// landscape load or location selection is pending, the wait screen is hidden and the
		// clouds have a value.
		Loop.until(() -> {
			Loop.idleFor(20);
			return c.myIsStarted && c.myLandscapeLoadTask == null && c.mySelectLocationTask == null && !engine.getView().waitScreen.isVisible()
					&& engine.getModel().getMomentModel().weather.sky.clouds.getValue() != null;
		});
	}

	private String shown() {
		// The result joins the resolved location id, the landscape id and the cloud value, as in
		// "1850147 village mostlyCloudy".
		return engine.getModel().getLocation().getResolvedId() + " " + engine.getView().screen.yostage.getLandscape().info.getId() + " "
				+ engine.getModel().getMomentModel().weather.sky.clouds.getValue();
	}

	private void setOption(String name, Object value) {
		// Only the put that matches the value's type runs; a value of any other type writes
		// nothing.
		if (value instanceof Boolean) myContext.getSharedPreferences("options", Context.MODE_PRIVATE).edit().putBoolean(name, (Boolean) value).commit();
		if (value instanceof Float) myContext.getSharedPreferences("options", Context.MODE_PRIVATE).edit().putFloat(name, (Float) value).commit();
		// A null value goes through putString, and SharedPreferences treats a null string as
		// removing the key, so the option falls back to its default.
		if (value == null || value instanceof String) myContext.getSharedPreferences("options", Context.MODE_PRIVATE).edit().putString(name, (String) value).commit();
		Options.geti().invalidate();
	}

	private float volume() throws Exception {
		// getFloat requires myVolume to be a float field, and setAccessible is needed because the
		// field is private.
		Field f = RsSoundManager.class.getDeclaredField("myVolume");
		f.setAccessible(true);
		return f.getFloat(engine.getSoundManager());
	}

	private int renderMode() {
		return engine.getView().glView.getRenderMode();
	}

	@Test
	public void showsTheHomeWithItsLandscapeMutesWhileHiddenAndPlaysAmelieOnShake() throws Exception {
		ShadowSensorManager sensors = shadowOf((SensorManager) myContext.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		// An acceleration of 30 on z is the event that the test sends as a shake once the
		// wallpaper is visible.
		SensorEvent shake = SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 30}).build();
		LocationManager manager = Host.geti().getModel().getLocationManager();
		// The home and both options are set before start(), so the first load already uses them.
		manager.setHomeId("1850147");
		manager.apply();
		setOption("wallpaper.landscape", "village");
		setOption("wallpaper.soundVolume", 0.8f);

		start();
		assertEquals("1850147 village mostlyCloudy", shown());
		assertSame(engine.getView().screen, engine.getView().getStage().children.get(0));
		assertEquals(0.8f, volume(), 0);
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, renderMode());

		// Hiding the wallpaper drops the volume to 0, switches the renderer to drawing when dirty
		// and leaves no sensor listener; showing it again restores 0.8 and continuous drawing.
		engine.onVisibilityChanged(false);
		Loop.idleFor(10);
		assertEquals(0, volume(), 0);
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, renderMode());
		assertTrue(sensors.getListeners().isEmpty());
		engine.onVisibilityChanged(true);
		Loop.idleFor(10);
		assertEquals(0.8f, volume(), 0);
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, renderMode());

		sensors.sendSensorEventToListeners(shake);
		// Child 1 of the sky is cast to CumulusCloudsBox, and the wait ends once its field's
		// clouds together hold at least one child.
		CumulusCloudsBox clouds = (CumulusCloudsBox) engine.getView().screen.yostage.getSky().children.get(1);
		Loop.until(() -> {
			Loop.idleFor(10);
			int n = 0;
			for (int i = 0; i < clouds.getField().getCloudCount(); i++) n += clouds.getField().getCloud(i).children.size();
			return n > 0;
		});

		// A tilt moves the landscape while parallax is on; off, the landscape stays.
		YoStage stage = engine.getView().screen.yostage;
		// A tilt of 3 on x must move the landscape away from x = 0; after parallax is turned off,
		// the opposite tilt of -3 must leave that x unchanged.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {3, 0, 9}).build());
		Loop.idleFor(10);
		float x = stage.getLandscape().getX();
		assertNotEquals(0, x, 0);
		setOption("wallpaper.parallax", false);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {-3, 0, 9}).build());
		Loop.idleFor(10);
		assertEquals(x, stage.getLandscape().getX(), 0);

		// The app makes a place not loaded yet home: the wallpaper follows.
		setOption("wallpaper.landscape", null);
		manager.setHomeId("2643743");
		manager.apply();
		Loop.until(() -> {
			Loop.idleFor(20);
			return shown().equals("2643743 town partlyCloudy");
		});
	}

	/**
	 * Static, the stage sleeps and is drawn when dirty, once a minute by the background update,
	 * and continuously while the wait screen is up; dynamic, it plays and is drawn continuously;
	 * hidden, when dirty.
	 */
	@Test
	public void renderModeFollowsTheModeTheWaitScreenAndVisibility() {
		// The option is set before start(), so the engine starts in static mode.
		setOption("wallpaper.dynamicMode", false);
		start();
		YoStage stage = engine.getView().screen.yostage;
		int[] frames = {0};
		// Each draw call adds one to frames[0], so the count shows how often the stage was
		// redrawn.
		engine.getView().getRenderer().afterDrawCalls.add(e -> frames[0]++);
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, renderMode());
		assertFalse(stage.isPlay());
		// Idling for 61000, just past a minute, must produce exactly one frame in static mode.
		Loop.idleFor(61000);
		assertEquals(1, frames[0]);

		ManualTask task = new ManualTask();
		// While the ManualTask is unfinished, the wait screen keeps drawing continuous;
		// task.done() brings back drawing when dirty.
		engine.getController().getViewController().getWaitScreenController().addTask(task, true);
		Loop.idleFor(10);
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, renderMode());
		task.done();
		Loop.idleFor(10);
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, renderMode());

		setOption("wallpaper.dynamicMode", true);
		Loop.idleFor(10);
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, renderMode());
		assertTrue(stage.isPlay());
		engine.onVisibilityChanged(false);
		Loop.idleFor(10);
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, renderMode());
	}
}
