/*
 * Runs landscapes on a test stage under Robolectric and checks their timed and tap-driven
 * animation and sound. setUp builds a moment model, a renderer, a root stage and a sound log, and
 * mounts a 400 by 600 YoStage. It then waits for the shared landscape atlas to load before any
 * landscape is shown. Tests load a landscape by id, select it, advance time through Loop, and read
 * children by name, positions and the log of played sounds. Night is faked by setting the sun's
 * elevation and dispatching a change on the moment.
 */
package yo.lib.landscape;

import static org.junit.Assert.*;

import android.os.Looper;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rs.lib.Loop;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.PixiRenderer;
import rs.lib.pixi.Point;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.pixi.Stage;
import rs.lib.sound.SoundLog;
import rs.lib.task.Task;
import rs.lib.thread.AbstractGLThreadController;
import yo.host.Host;
import yo.host.view.YoStageController;
import yo.lib.animals.horse.Horse;
import yo.lib.animals.horse.script.HorseFlyScript;
import yo.lib.animals.horse.script.HorseGrazeScript;
import yo.lib.animals.horse.script.HorseStandIdleScript;
import yo.lib.animals.horse.script.HorseStartScript;
import yo.lib.animals.horse.script.HorseTurnScript;
import yo.lib.animals.horse.script.HorseWalkScript;
import yo.lib.effects.halloween.Death;
import yo.lib.effects.halloween.Pumpkin;
import yo.lib.landscape.airport.AirportLandscape;
import yo.lib.model.location.Location;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapeLoadTask;

@RunWith(RobolectricTestRunner.class)
public class LandscapesTest {
	private MomentModel myMoment;
	private Stage myRoot;
	private YoStage myStage;
	/**
	 * Records each played sound path in order; the tests read it in place of audio.
	 */
	private SoundLog mySounds;

	@Before
	public void setUp() {
		myMoment = new MomentModel(new Location(Host.geti().getModel().getLocationManager()));
		PixiRenderer renderer = new PixiRenderer(new AbstractGLThreadController(Looper.getMainLooper()));
		myRoot = new Stage(renderer);
		mySounds = new SoundLog(RuntimeEnvironment.getApplication());
		myStage = YoStageController.create("test", myMoment, renderer, mySounds);
		myRoot.addChild(myStage);
		myStage.setBounds(0, 0, 400, 600);
		Task share = myStage.getCoreTextures().landscapeShareAtlasTask;
		share.start();
		Loop.until(share::isFinished);
	}

	/**
	 * Waits for the full load before selecting, so the land and its named children exist when the
	 * test looks them up.
	 */
	private Landscape show(LandscapeLoadTask task) {
		task.start();
		Loop.until(task::isFinished);
		myStage.selectLandscape(task.landscape);
		return task.landscape;
	}

	private Landscape show(String id) {
		return show(Host.geti().createLandscapeLoadTask(myStage, id));
	}

	private static DisplayObjectContainer child(DisplayObjectContainer c, String name) {
		return (DisplayObjectContainer) c.getChildByName(name);
	}

	private void night(boolean value) {
		// An elevation of -20 means night and 30 means day. The change event makes listeners, such
		// as the pumpkin's glow, re-read the state.
		myMoment.astro.sunMoonState.sunPosition.elevation = value ? -20 : 30;
		myMoment.onChange.dispatch(new Event("change"));
	}

	private void tap(DisplayObject ob, float x, float y) {
		// Converts the local point to stage coordinates and sends DOWN then UP at the same spot,
		// which makes a tap.
		Point p = DisplayUtil.localToGlobal(ob, new Point(x, y));
		myRoot.dispatchMotion(new RsMotionEvent(MotionEvent.ACTION_DOWN, p.x, p.y));
		myRoot.dispatchMotion(new RsMotionEvent(MotionEvent.ACTION_UP, p.x, p.y));
	}

	/**
	 * Idles stepMs before each check, so time advances between checks; Loop.until repeats until
	 * the condition holds.
	 */
	private static void waitFor(long stepMs, java.util.function.BooleanSupplier condition) {
		Loop.until(() -> {
			Loop.idleFor(stepMs);
			return condition.getAsBoolean();
		});
	}

	private String lastSound() {
		// Reads the last entry, so it throws when nothing has played yet.
		return mySounds.played.get(mySounds.played.size() - 1);
	}

	private static String shownTrack(Horse horse) {
		// The first visible child of the track stack names the animation now playing; the result
		// is null when none is visible.
		for (DisplayObject o : horse.getTrackStack().children) if (o.isVisible()) return o.name;
		return null;
	}

	@Test
	public void horseBrowsesFliesAndStandsIdle() {
		Horse horse = (Horse) child(show("village").getLand(), "actors").getChildByName("horse");
		Set<String> tracks = new HashSet<>();
		float x = horse.getX();
		// Samples the shown track every 100 ms until the horse has walked head down, grazed and
		// moved from its start x.
		waitFor(100, () -> {
			tracks.add(shownTrack(horse));
			return tracks.contains("walk_head_down") && tracks.contains("head_down") && tracks.contains("graze_left") && horse.getX() != x;
		});
		assertTrue(tracks.contains("start_walk_head_down_left"));

		int direction = horse.getDirection();
		HorseTurnScript turn = new HorseTurnScript(horse);
		horse.runScript(turn);
		waitFor(100, () -> !turn.isRunning());
		// A turn maps direction d to 3 - d, so 1 becomes 2 and 2 becomes 1.
		assertEquals(3 - direction, horse.getDirection());
		assertFalse(horse.headDown);

		HorseFlyScript fly = new HorseFlyScript(horse);
		// The ground is the current y, so the fly starts from where the horse stands.
		fly.setGroundY(horse.getY());
		horse.runScript(fly);
		Loop.idleFor(1000);
		float y = horse.getY();
		Loop.idleFor(200);
		// dy is the drift over 200 ms before a flap. After the flap, the drift over the same time
		// must stay under three times that.
		float dy = horse.getY() - y;
		fly.wingsFlap();
		y = horse.getY();
		Loop.idleFor(200);
		assertTrue(horse.getY() - y < 3 * dy);
		assertTrue(shownTrack(horse).startsWith("start_walk") || shownTrack(horse).startsWith("walk"));

		HorseStandIdleScript idle = new HorseStandIdleScript(horse);
		// With a 3 s delay, idle is still running at 2 s, with the first leg reset to 0, and has
		// ended by 3.5 s.
		idle.delay = 3000;
		horse.runScript(idle);
		Loop.idleFor(2000);
		assertTrue(idle.isRunning());
		assertEquals(0, horse.firstLeg);
		Loop.idleFor(1500);
		assertFalse(idle.isRunning());
	}

	@Test
	public void cancelledWalkAndDisposedHorseStandStill() {
		Horse horse = (Horse) child(show("village").getLand(), "actors").getChildByName("horse");
		HorseWalkScript walk = new HorseWalkScript(horse);
		// With a negative step count, the walk is still moving 2 s in and stops moving once
		// cancelled.
		walk.setStepCount(-1);
		horse.runScript(walk);
		Loop.idleFor(2000);
		float x = horse.getX();
		walk.cancel();
		Loop.idleFor(2000);
		assertEquals(x, horse.getX(), 0);
		// A start with a leg already set takes no step and keeps that leg.
		horse.firstLeg = 2;
		new HorseStartScript(horse).start();
		assertEquals(2, horse.firstLeg);
		// Grazing lasts its life delay, given in seconds.
		HorseGrazeScript graze = new HorseGrazeScript(horse);
		graze.setLifeDelaySec(3);
		horse.runScript(graze);
		// 2.9 s is just under the 3 s life, so grazing must still be running.
		Loop.idleFor(2900);
		assertTrue(graze.isRunning());
		waitFor(100, () -> !graze.isRunning());
		x = horse.getX();

		horse.runScript(new HorseWalkScript(horse));
		// Showing another landscape disposes the village horse and stops its script. A walk
		// started on it afterwards leaves it where it was.
		show("town");
		assertTrue(horse.isDisposed());
		assertFalse(horse.getScript().isRunning());
		HorseWalkScript late = new HorseWalkScript(horse);
		late.start();
		Loop.idleFor(2000);
		assertEquals(x, horse.getX(), 0);
	}

	@Test
	public void deathAndPumpkinGlowAtNightAndAnswerTaps() {
		// Night is set before the village shows, so the pumpkin glows from the start, and Death's
		// alpha is above 0.2 after 2 s.
		night(true);
		DisplayObjectContainer actors = child(show("village").getLand(), "actors");
		Death death = (Death) actors.getChildByName("death");
		Pumpkin pumpkin = (Pumpkin) actors.getChildByName("pumpkin");
		DisplayObject glow = pumpkin.getContainer().getChildByName("night");
		assertTrue(glow.isVisible());
		Loop.idleFor(2000);
		assertTrue(death.getAlpha() > 0.2f);

		float y = death.getY();
		tap(death.getContent(), 5, 5);
		Loop.idleFor(300);
		assertTrue(death.getY() < y - 10);
		// substring(6) drops the six-character "yolib/" prefix to compare with Death's tap sound
		// names.
		assertTrue(Arrays.asList(death.tapSoundNames).contains(lastSound().substring(6)));

		// Each tap on the pumpkin toggles the glow and plays the switch sound.
		tap(pumpkin, 0, -5);
		assertFalse(glow.isVisible());
		assertEquals("yolib/light_switch_1", lastSound());
		tap(pumpkin, 0, -5);
		assertTrue(glow.isVisible());

		// The tap gave Death 5 s more to float; then she fades out in 5 s and goes.
		Loop.idleFor(6000);
		assertSame(death, actors.getChildByName("death"));
		waitFor(500, () -> actors.getChildByName("death") == null);
		assertTrue(death.isDisposed());

		// By day the glow is off and a tap plays nothing, so the switch sound count stays at the
		// two night taps.
		night(false);
		assertFalse(glow.isVisible());
		tap(pumpkin, 0, -5);
		assertEquals(2, Collections.frequency(mySounds.played, "yolib/light_switch_1"));
	}

	@Test
	public void airportFliesPlanesOnTimersAndEventsAndDrivesTheCar() {
		Landscape airport = show("airport");
		DisplayObjectContainer planes = child(airport.getLand(), "planes");
		DisplayObjectContainer takeOff = child(planes, "take_off"), taxi = child(planes, "taxi_mc");
		// The first flight comes a second after the airport shows, once the planes have loaded.
		waitFor(100, () -> takeOff.children.size() == 1);
		DisplayObject plane = takeOff.children.get(0);
		float y = plane.getY();
		// The plane moves, then leaves and is disposed, and the airplane sound has played.
		waitFor(100, () -> plane.getY() != y);
		waitFor(100, () -> takeOff.children.isEmpty());
		assertTrue(plane.isDisposed());
		assertTrue(mySounds.played.contains("yolib/airplane"));

		// Together the three events put two planes on take-off and one on the taxiway; the taxiing
		// plane is gone within 5 s.
		airport.specialEvent("q");
		airport.specialEvent("w");
		airport.specialEvent("e");
		assertEquals(2, takeOff.children.size());
		assertEquals(1, taxi.children.size());
		Loop.idleFor(5000);
		assertTrue(taxi.children.isEmpty());

		DisplayObjectContainer car = (DisplayObjectContainer) child(airport.getLand(), "cars").children.get(0);
		// Child 1 of the beacon light is the ray, whose scale changes while the car drives.
		DisplayObject ray = child(car, "beaconLight_mc").children.get(1);
		float x = car.getX(), scale = ray.getScaleX();
		Loop.idleFor(100);
		assertNotEquals(x, car.getX(), 0);
		assertNotEquals(scale, ray.getScaleX(), 0);
		// It sets out again from the left end as it arrives at the right.
		waitFor(33, () -> car.getX() > 390);
		waitFor(33, () -> car.getX() < 10);
	}

	@Test
	public void failedPlanePreloadSpawnsNoPlanes() {
		// A one-element array lets the anonymous subclass read a texture dir that the test changes
		// after the load.
		String[] dir = {"clip/landscape/airport"};
		AirportLandscape airport = new AirportLandscape() {
			@Override
			public String getTextureDir() {
				return dir[0];
			}
		};
		LandscapeLoadTask task = new LandscapeLoadTask(myStage, "airport") {
			@Override
			protected Landscape createLandscape(String id) {
				return airport;
			}
		};
		task.start();
		Loop.until(task::isFinished);
		// The landscape loaded from the real folder; only loads made after selection see the
		// changed dir.
		dir[0] = "clip/landscape/nowhere";
		myStage.selectLandscape(airport);
		DisplayObjectContainer takeOff = child(child(airport.getLand(), "planes"), "take_off");
		// Idles and fires q every second until take-off is empty. A minute later, w still adds no
		// plane.
		Loop.until(() -> {
			Loop.idleFor(1000);
			airport.specialEvent("q");
			return takeOff.children.isEmpty();
		});
		Loop.idleFor(60000);
		airport.specialEvent("w");
		assertTrue(takeOff.children.isEmpty());
	}

	@Test
	public void townBalconyManAndClock() {
		Landscape town = show("town");
		DisplayObjectContainer balcony = child(town.getLand(), "balcony");
		// The first man comes within ten minutes.
		waitFor(10000, () -> balcony.getChildByName("man") != null);
		waitFor(500, () -> balcony.getChildByName("man") == null);

		// Each r brings a man to the balcony. Two requests give two children, and the man leaves
		// and is disposed.
		town.specialEvent("r");
		DisplayObject man = balcony.children.get(0);
		assertEquals("man", man.name);
		town.specialEvent("r");
		assertEquals(2, balcony.children.size());
		waitFor(500, () -> balcony.getChildByName("man") == null);
		assertTrue(man.isDisposed());

		DisplayObjectContainer clock = child(town.getLand(), "clock");
		DisplayObject minutes = clock.getChildByName("minute_handle");
		java.util.Calendar now = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
		now.setTime(myMoment.moment.requestLocalTime());
		// The minute hand turns 6 degrees per minute; minute 20 gives 120.
		assertEquals(now.get(java.util.Calendar.MINUTE) * 6, minutes.getRotation(), 0);
		// A zone of 0.5 shifts the minute by 30 from the UTC reading above, so minute 40 becomes
		// (40 + 30) % 60 = 10, which is 60 degrees.
		myMoment.moment.setTimeZone(0.5f);
		Loop.idleFor(1000);
		assertEquals((now.get(java.util.Calendar.MINUTE) + 30) % 60 * 6, minutes.getRotation(), 0);

		List<String> events = new ArrayList<>();
		myStage.onHostEvent.add(e -> events.add(e.type));
		// Two taps, one before and one after appRole is set to 4, produce exactly one host event,
		// openAlarmClock.
		tap(clock, 20, 20);
		myStage.getStageModel().appRole = 4;
		tap(clock, 20, 20);
		assertEquals(List.of("openAlarmClock"), events);
	}

	@Test
	public void villageAnimalSoundsFollowOneAnother() {
		show("village");
		waitFor(1000, () -> mySounds.played.size() >= 2);
		// Only the dog, horse and sheep sounds may play, and at least two must have played.
		for (String path : mySounds.played) assertTrue(path, path.matches("yolib/(dog-08|horse_neigh-01|sheep1)"));
		// Once the stage is asked to sleep, no new sound plays for a full minute.
		new YoStageController(myStage).requestSleep();
		int n = mySounds.played.size();
		Loop.idleFor(60000);
		assertEquals(n, mySounds.played.size());
	}
}
