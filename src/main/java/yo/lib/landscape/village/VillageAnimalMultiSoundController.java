package yo.lib.landscape.village;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.sound.RsSoundPool;
import rs.lib.util.RandomUtil;
import rs.lib.util.Timer;

import yo.lib.stage.landscape.LandscapePart;

/**
 * The village's animals heard around: while the landscape plays, one sound waits on the timer at
 * a time (myPendingEvent) and, once played, schedules the next. A stage without sound hears none.
 */
public class VillageAnimalMultiSoundController extends LandscapePart {
	private static final String[] SOUNDS = {"yolib/dog-08", "yolib/horse_neigh-01", "yolib/sheep1"};

	RsSoundPool myPool;
	VillageAnimalSoundEvent myPendingEvent;

	private Timer myTimer = new Timer(1000, 1);

	private EventListener tick = new EventListener() {
		@Override
		public void onEvent(Event e) {
			if (myPendingEvent != null) myPendingEvent.run(false);
		}
	};

	@Override
	protected void doInit() {
		if (getSoundManager() != null) myPool = new RsSoundPool(getSoundManager());
		myTimer.onTick.add(tick);
	}

	@Override
	protected void doDispose() {
		myTimer.onTick.remove(tick);
		if (myPool != null) myPool.dispose();
	}

	@Override
	protected void doAttach() {
		if (isPlay()) scheduleSound();
	}

	@Override
	protected void doDetach() {
		cancelSound();
	}

	@Override
	protected void doPlay(boolean value) {
		if (myPool != null) myPool.setPlay(value);
		if (value) {
			scheduleSound();
		} else {
			cancelSound();
		}
	}

	/**
	 * A random animal in 5 to 30 s, unless one is waiting already.
	 */
	final void scheduleSound() {
		if (myPool == null || myPendingEvent != null) return;
		myPendingEvent = new VillageAnimalSoundEvent(this, (long) RandomUtil.range2(5000, 30000), RandomUtil.arrayValue(SOUNDS));
		myTimer.setDelay(myPendingEvent.interval);
		myTimer.start();
	}

	private void cancelSound() {
		myTimer.stop();
		if (myPendingEvent != null) myPendingEvent.run(true);
	}
}
