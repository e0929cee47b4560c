/*
 * Builds a full YoStage on a Robolectric renderer for a moment whose weather is forced through
 * debug weather, then steps the Loop to watch thunder, wind, the cloud sitter and landscape
 * loading. Each test's setUp wires the moment, the stage, its controller and a sound log. Helpers
 * record thunder events together with the lightning box's sprite count at each event. Sleep
 * requests on the controller pause thunder, wind and landscape parts, and the tests check what
 * stops and when it resumes.
 */
package yo.lib.stage;

import static org.junit.Assert.*;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rs.lib.Loop;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.PixiRenderer;
import rs.lib.pixi.Stage;
import rs.lib.sound.SoundLog;
import rs.lib.task.CompositeTask;
import rs.lib.texture.TextureAtlasLoadTask;
import rs.lib.thread.AbstractGLThreadController;
import yo.host.Host;
import yo.host.view.YoStageController;
import yo.lib.model.location.Location;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.model.Weather;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapeLoadTask;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.ThunderModel;
import yo.lib.stage.sky.clouds.CumulusCloudsBox;
import yo.lib.stage.sky.clouds.classicCloudField.ClassicCloudField;
import yo.lib.stage.sky.lightening.LighteningBox;
import yo.lib.stage.util.DynamicWindModel;

@RunWith(RobolectricTestRunner.class)
public class YoStageTest {
	private MomentModel myMoment;
	private YoStage myStage;
	private YoStageController myController;
	/**
	 * Records the names of the sounds the stage plays, so a test can match them against thunder
	 * events.
	 */
	private SoundLog mySounds;

	@Before
	public void setUp() {
		myMoment = new MomentModel(new Location(Host.geti().getModel().getLocationManager()));
		// The renderer's GL thread controller runs on the main looper, the one the test's Loop
		// steps.
		PixiRenderer renderer = new PixiRenderer(new AbstractGLThreadController(Looper.getMainLooper()));
		Stage stage = new Stage(renderer);
		myStage = YoStageController.create("test", myMoment, renderer, mySounds = new SoundLog(RuntimeEnvironment.getApplication()));
		myController = new YoStageController(myStage);
		// The stage is attached to its root before its bounds are set.
		stage.addChild(myStage);
		myStage.setBounds(0, 0, 400, 600);
	}

	/**
	 * Builds a weather from these values and forces it on the moment as the debug weather.
	 */
	private void setWeather(String clouds, boolean thunder, float wind, float gusts) {
		Weather w = new Weather();
		w.sky.clouds.setValue(clouds);
		w.sky.thunder = thunder;
		w.wind.speed.setValue(wind);
		w.wind.gustsSpeed.setValue(gusts);
		myMoment.weatherController.setDebugWeather(w);
	}

	/**
	 * Looks only at direct children and returns the first one of the given type, or null when
	 * there is none.
	 */
	private static <T> T find(DisplayObjectContainer c, Class<T> type) {
		for (DisplayObject o : c.children) if (type.isInstance(o)) return type.cast(o);
		return null;
	}

	/**
	 * Each thunder event as "type uin lightningCount", after the lightning box has seen it.
	 */
	private List<String> recordThunder() {
		// Overcast with thunder on makes the stage start thunderbolts.
		setWeather("overcast", true, 0, 0);
		LighteningBox box = find(myStage.getSky(), LighteningBox.class);
		List<String> log = new ArrayList<>();
		ThunderModel thunder = myStage.getStageModel().thunder;
		// Logging the lightning box's child count shows whether the bolt had a sprite when each
		// event fired.
		EventListener l = e -> log.add(e.type + " " + e.getData() + " " + box.children.size());
		thunder.onStart.add(l);
		thunder.onFlashStart.add(l);
		thunder.onFlashEnd.add(l);
		thunder.onFinish.add(l);
		return log;
	}

	/**
	 * Bolts before the lightning atlas has loaded get no sprite; the uin of the first lit one.
	 */
	private static String waitForLitFlash(List<String> log) {
		// Steps 50 ms at a time until the newest entry is a flash start with one sprite on screen.
		Loop.until(() -> {
			Loop.idleFor(50);
			return !log.isEmpty() && log.get(log.size() - 1).matches("flashStart \\S+ 1");
		});
		// The uin is the second space-separated field of the entry.
		return log.get(log.size() - 1).split(" ")[1];
	}

	@Test
	public void thunderboltFlashesSoundsAndFinishesAsTheNextStarts() {
		List<String> log = recordThunder();
		String uin = waitForLitFlash(log);
		DisplayObject lightening = find(myStage.getSky(), LighteningBox.class).children.get(0);
		assertTrue(lightening.getScaleX() > 1);
		// A flash lasts 100 to 300 ms; the sound comes after it, and the bolt lives on until the
		// next one starts.
		Loop.idleFor(300);
		// After 300 ms the flash has ended and its sprite is gone, but the bolt has not finished
		// yet.
		assertEquals("flashEnd " + uin + " 0", log.get(log.size() - 1));
		Loop.until(() -> {
			Loop.idleFor(50);
			return log.contains("finish " + uin + " 0");
		});
		// The lit bolt's four events come in this order, and the entry after them is the next
		// bolt's start.
		int i = log.indexOf("start " + uin + " 1");
		assertEquals(Arrays.asList("start " + uin + " 1", "flashStart " + uin + " 1", "flashEnd " + uin + " 0", "finish " + uin + " 0"), log.subList(i, i + 4));
		assertTrue(log.get(i + 4).startsWith("start "));
		// Each finished bolt has played one of the thunder sounds.
		assertEquals(log.stream().filter(s -> s.startsWith("finish")).count(), mySounds.played.stream().filter(p -> p.matches("yolib/thunder-0[123]")).count());
	}

	@Test
	public void sleepMidFlashEndsTheFlashAndHoldsTheThunder() {
		List<String> log = recordThunder();
		String uin = waitForLitFlash(log);
		myController.requestSleep();
		// Two sleep requests need two releases before the stage wakes again.
		myController.requestSleep();
		// Sleeping mid-flash ends the flash and finishes the bolt at once, leaving no sprite.
		assertEquals(Arrays.asList("flashEnd " + uin + " 0", "finish " + uin + " 0"), log.subList(log.size() - 2, log.size()));
		assertEquals(0, find(myStage.getSky(), LighteningBox.class).children.size());
		int n = log.size();
		myController.releaseSleep();
		// With one release of two made, the stage stays asleep and 30 s pass with no thunder
		// event.
		Loop.idleFor(30000);
		assertEquals(n, log.size());
		myController.releaseSleep();
		Loop.until(() -> {
			Loop.idleFor(50);
			return log.size() > n;
		});
	}

	@Test
	public void windWandersWithinTheGustsAroundTheStageWind() {
		// A stage wind of 5 with gusts of 8.
		setWeather("fair", false, 5, 8);
		DynamicWindModel wind = myStage.getStageModel().dynamicWind;
		assertEquals(5, wind.getSpeed(), 0);
		float[] range = {5, 5};
		wind.onChange.add(e -> {
			range[0] = Math.min(range[0], wind.getSpeed());
			range[1] = Math.max(range[1], wind.getSpeed());
		});
		Loop.until(() -> {
			Loop.idleFor(200);
			return wind.getSpeed() != 5;
		});
		// The speed stays within the gust gap on either side of the stage wind: 5 minus (8 - 5)
		// gives the lower bound 2, and the gusts, 8, give the upper one.
		assertTrue(range[0] >= 2 && range[1] <= 8);

		// No gusts: a fifth of the speed either way, from the new speed at once.
		setWeather("fair", false, 10, Float.NaN);
		assertEquals(10, wind.getSpeed(), 0);
		range[0] = range[1] = 10;
		Loop.until(() -> {
			Loop.idleFor(200);
			return wind.getSpeed() != 10;
		});
		// A fifth of 10 is 2, so the speed stays between 8 and 12.
		assertTrue(range[0] >= 8 && range[1] <= 12);

		myController.requestSleep();
		float speed = wind.getSpeed();
		Loop.idleFor(2000);
		// While the stage is asleep the wind speed does not change.
		assertEquals(speed, wind.getSpeed(), 0);
	}

	/**
	 * A landscape part that logs its attach with the play state at that moment, each play change
	 * and each special event, and reports every special event as handled.
	 */
	static class TreePart extends LandscapePart {
		List<String> log = new ArrayList<>();

		TreePart() {
			super("tree");
		}

		@Override
		protected void doAttach() {
			log.add("attach " + isPlay());
		}

		@Override
		protected void doPlay(boolean value) {
			log.add("play " + value);
		}

		@Override
		protected boolean doSpecialEvent(String name) {
			log.add(name);
			return true;
		}
	}

	/**
	 * A landscape whose only part is the tree; when missingAtlas is set, its preload adds a
	 * texture atlas load for that path.
	 */
	static class TreeLandscape extends Landscape {
		TreePart part = new TreePart();
		String missingAtlas;

		@Override
		protected void doPreload(CompositeTask task) {
			if (missingAtlas != null) task.add(new TextureAtlasLoadTask(getYoStage().getRenderer(), missingAtlas));
		}

		@Override
		protected void doInit() {
			myRootPart.add(part);
		}
	}

	/**
	 * Loads the given landscape instance under the id "tree" and spins the Loop until the load
	 * finishes.
	 */
	private static LandscapeLoadTask load(YoStage stage, TreeLandscape tree) {
		LandscapeLoadTask task = new LandscapeLoadTask(stage, "tree") {
			@Override
			protected Landscape createLandscape(String id) {
				return tree;
			}
		};
		task.start();
		Loop.until(task::isFinished);
		return task;
	}

	/**
	 * Sums the children of every cloud in the field; the test counts these as Amelies.
	 */
	private static int countAmelies(ClassicCloudField field) {
		int n = 0;
		for (int i = 0; i < field.getCloudCount(); i++) n += field.getCloud(i).children.size();
		return n;
	}

	@Test
	public void amelieComesOnHerTimerAndOnTheSpecialEvent() {
		setWeather("partlyCloudy", false, 3, 0);
		ClassicCloudField field = find(myStage.getSky(), CumulusCloudsBox.class).getField();
		// Her timer waits up to 40 minutes, then her atlas loads and she sits on a cloud.
		Loop.until(() -> {
			Loop.idleFor(10000);
			return countAmelies(field) > 0;
		});
		// The timer puts her on some clouds, but not on all of them.
		assertTrue(countAmelies(field) < field.getCloudCount());

		TreeLandscape landscape = new TreeLandscape();
		myStage.selectLandscape(load(myStage, landscape).landscape);
		// The special event brings the total child count up to the number of clouds.
		landscape.specialEvent("amelie");
		assertEquals(field.getCloudCount(), countAmelies(field));
		// The part was attached while playing and then received the special event.
		assertEquals(Arrays.asList("attach true", "amelie"), landscape.part.log);
		assertNotNull(landscape.getLand().getChildByName("tree"));
		myController.requestSleep();
		// Sleep reaches the part as a play change to false, after the two earlier entries.
		assertEquals("play false", landscape.part.log.get(2));
	}

	@Test
	public void landscapeLoadFailsForAnUnknownIdAndAMissingAtlas() {
		// An unknown landscape id fails on start without stepping the Loop, and the error message
		// names the id.
		LandscapeLoadTask task = Host.geti().createLandscapeLoadTask(myStage, "nowhere");
		task.start();
		assertTrue(task.getError().getMessage().contains("nowhere"));
		assertNull(task.landscape);

		TreeLandscape landscape = new TreeLandscape();
		// A preload atlas that cannot be found fails the load before the part is attached, and
		// leaves the stage without a landscape.
		landscape.missingAtlas = "clip/landscape/tree/sprites";
		task = load(myStage, landscape);
		assertNotNull(task.getError());
		assertNull(task.landscape);
		assertTrue(landscape.part.log.isEmpty());
		assertNull(myStage.getLandscape());
	}
}
