package yo.lib.landscape.village;

import rs.lib.display.MovieClipPlayer;
import rs.lib.display.TrackStack;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.util.Timer;

import yo.lib.animals.horse.Horse;
import yo.lib.animals.horse.script.HorseBrowseScriptAlpha;
import yo.lib.effects.halloween.Death;
import yo.lib.effects.halloween.Pumpkin;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapePart;

/**
 * The village: animals heard around, a horse browsing the meadow, a pumpkin by the path, and
 * Death floating by now and then.
 */
public class VillageLandscape extends Landscape {
	/**
	 * The horse's tracks and their frame counts; each frame shows the atlas frame "Horse_" + track.
	 */
	private static final String[] HORSE_TRACKS = {"walk", "walk_head_down", "start_walk_left", "start_walk_right", "start_walk_head_down_left", "start_walk_head_down_right", "stop", "turn", "head_down", "graze_left", "graze_right"};
	private static final int[] HORSE_FRAMES = {33, 81, 8, 8, 8, 8, 8, 12, 8, 12, 12};
	/**
	 * Metres from the viewer that Death and the pumpkin stand at; Death's tap sounds are at their
	 * middle loudness there.
	 */
	private static final float ACTORS_Z = 100;

	@Override
	protected void doInit() {
		myRootPart.add(new VillageAnimalMultiSoundController());
		myRootPart.add(new ActorsPart());
	}

	/**
	 * The actors, made as the village comes on the stage and disposed as it leaves. Death comes
	 * again 1 to 5 minutes after her fade-out.
	 */
	private class ActorsPart extends LandscapePart {
		Horse myHorse;
		Pumpkin myPumpkin;
		Death myDeath;
		private Timer myDeathTimer = new Timer(60000, 1);

		private EventListener onDeathFinish = new EventListener() {
			@Override
			public void onEvent(Event e) {
				disposeActor(myDeath);
				myDeath = null;
				myDeathTimer.setDelay((long) (60000 + 240000 * Math.random()));
				myDeathTimer.start();
			}
		};

		private EventListener onDeathTimer = new EventListener() {
			@Override
			public void onEvent(Event e) {
				spawnDeath();
			}
		};

		ActorsPart() {
			super("actors");
		}

		@Override
		protected void doAttach() {
			float w = getLand().getWidth(), h = getLand().getHeight();
			TrackStack tracks = new TrackStack();
			for (int i = 0; i < HORSE_TRACKS.length; i++) {
				DisplayObjectContainer clip = new DisplayObjectContainer();
				clip.name = HORSE_TRACKS[i];
				for (int k = 0; k < HORSE_FRAMES[i]; k++) clip.addChild(createDobForKey("Horse_" + HORSE_TRACKS[i]));
				tracks.add(new MovieClipPlayer(clip));
			}
			myHorse = new Horse(getLandscape(), tracks, 0);
			myHorse.setX(w * 0.3f);
			myHorse.setY(h * 0.8f);
			getContentDob().addChild(myHorse);
			myHorse.runScript(new HorseBrowseScriptAlpha(myHorse));

			myPumpkin = new Pumpkin(getLandscape());
			myPumpkin.setZ(ACTORS_Z);
			myPumpkin.setX(w * 0.5f);
			myPumpkin.setY(h * 0.9f);
			getContentDob().addChild(myPumpkin);

			myDeathTimer.onTick.add(onDeathTimer);
			spawnDeath();
		}

		@Override
		protected void doDetach() {
			myDeathTimer.onTick.remove(onDeathTimer);
			myDeathTimer.stop();
			disposeActor(myHorse);
			disposeActor(myPumpkin);
			disposeActor(myDeath);
			myHorse = null;
			myPumpkin = null;
			myDeath = null;
		}

		@Override
		protected void doPlay(boolean value) {
			myHorse.setPlay(value);
			myDeathTimer.setPlay(value);
		}

		final void spawnDeath() {
			DisplayObjectContainer ob = new DisplayObjectContainer();
			DisplayObject body = createDobForKey("DeathBody");
			body.name = "body";
			ob.addChild(body);
			DisplayObject face = createDobForKey("DeathFace");
			face.name = "face";
			ob.addChild(face);
			myDeath = new Death(getLandscape(), ob);
			myDeath.setZ(ACTORS_Z);
			myDeath.identityVolumeZ = ACTORS_Z;
			myDeath.setX(getLand().getWidth() * 0.7f);
			myDeath.setY(getLand().getHeight() * 0.5f);
			myDeath.onFinish.add(onDeathFinish);
			getContentDob().addChild(myDeath);
			myDeath.start();
		}

		private void disposeActor(DisplayObject actor) {
			if (actor == null) return;
			actor.parent.removeChild(actor);
			actor.dispose();
		}
	}
}
