package yo.lib.stage.model;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.sound.RsSoundPool;
import rs.lib.util.RandomUtil;
import rs.lib.util.Timer;

import yo.lib.stage.model.thunder.Thunderbolt;

/**
 * Runs thunderbolts one after another while the weather has thunder and the stage plays. Each
 * bolt's start, flash start, flash end and finish are dispatched with the bolt's uin, a String,
 * as the event data. A bolt lives until the next one starts, or until the thunder stops.
 */
public class ThunderModel {
	private static final String[] SOUND_NAMES = {"yolib/thunder-01", "yolib/thunder-02", "yolib/thunder-03"};

	public Signal onStart = new Signal();
	public Signal onFlashStart = new Signal();
	public Signal onFlashEnd = new Signal();
	public Signal onFinish = new Signal();

	private RsSoundPool mySoundPool;
	private Timer myTimer = new Timer(1000, 1);
	private Thunderbolt myBolt;
	private boolean myIsThunder = false;
	private boolean myIsPlay = false;
	private boolean myIsRunning = false;

	ThunderModel(YoStageModel stageModel) {
		if (stageModel.soundManager != null) mySoundPool = new RsSoundPool(stageModel.soundManager);
		myTimer.onTick.add(onTimerTick);
	}

	void dispose() {
		setPlay(false);
		myTimer.onTick.remove(onTimerTick);
		if (mySoundPool != null) mySoundPool.dispose();
	}

	void setThunder(boolean value) {
		myIsThunder = value;
		validate();
	}

	void setPlay(boolean value) {
		myIsPlay = value;
		if (mySoundPool != null) mySoundPool.setPlay(value);
		validate();
	}

	private void validate() {
		// A bolt plays its sound unchecked, so there is no thunder without a sound manager.
		boolean run = myIsThunder && myIsPlay && mySoundPool != null;
		if (myIsRunning == run) return;
		myIsRunning = run;
		if (run) {
			schedule(RandomUtil.range2(1000, 5000));
		} else {
			myTimer.stop();
			disposeBolt();
		}
	}

	private void schedule(float delay) {
		myTimer.setDelay((long) delay);
		myTimer.start();
	}

	private void disposeBolt() {
		if (myBolt == null) return;
		Thunderbolt bolt = myBolt;
		myBolt = null;
		bolt.dispose();
	}

	private EventListener onTimerTick = new EventListener() {
		@Override
		public void onEvent(Event e) {
			disposeBolt();
			long startDelay = (long) RandomUtil.range2(0, 500);
			long flashDelay = (long) RandomUtil.range2(100, 300);
			// Sound comes slower than light: 3 s for each kilometre.
			long soundDelay = (long) RandomUtil.range2(500, 5000);
			Thunderbolt bolt = new Thunderbolt(RandomUtil.range2(0.3f, 1), startDelay, flashDelay, soundDelay);
			bolt.pan = RandomUtil.range2(-1, 1);
			RsSoundPool.Sound sound = mySoundPool.requestSound(RandomUtil.arrayValue(SOUND_NAMES));
			sound.pan = bolt.pan;
			sound.volume = bolt.getPower();
			bolt.sound = sound;
			bolt.onFlashStart = onBoltFlashStart;
			bolt.onFlashEnd = onBoltFlashEnd;
			bolt.onFinish = onBoltFinish;
			myBolt = bolt;
			onStart.dispatch(new Event("start", bolt.getUin()));
			bolt.start();
			// The next bolt comes once this one has sounded and rolled on a while.
			schedule(startDelay + flashDelay + soundDelay + RandomUtil.range2(3000, 15000));
		}
	};

	private Thunderbolt.Callback onBoltFlashStart = new Thunderbolt.Callback() {
		@Override
		public void run(Thunderbolt bolt) {
			onFlashStart.dispatch(new Event("flashStart", bolt.getUin()));
		}
	};

	private Thunderbolt.Callback onBoltFlashEnd = new Thunderbolt.Callback() {
		@Override
		public void run(Thunderbolt bolt) {
			onFlashEnd.dispatch(new Event("flashEnd", bolt.getUin()));
		}
	};

	private Thunderbolt.Callback onBoltFinish = new Thunderbolt.Callback() {
		@Override
		public void run(Thunderbolt bolt) {
			if (myBolt == bolt) myBolt = null;
			onFinish.dispatch(new Event("finish", bolt.getUin()));
		}
	};
}
