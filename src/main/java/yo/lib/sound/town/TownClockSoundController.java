package yo.lib.sound.town;

import android.text.format.DateUtils;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.sound.RsSoundManager;
import rs.lib.sound.RsSoundPool;
import rs.lib.util.Timer;

import yo.lib.stage.model.YoStageModel;

/**
 * The town-hall clock's chime at each full hour of the live local time, while the town plays. A
 * stage without sound hears nothing.
 */
public class TownClockSoundController {
	private YoStageModel myStageModel;
	private RsSoundPool myPool;
	private Timer myTimer = new Timer(1000);
	// -1 while the hour is not known
	private long myLastHour = -1;

	private EventListener tick = new EventListener() {
		@Override
		public void onEvent(Event e) {
			if (!myStageModel.moment.isLive()) {
				myLastHour = -1;
				return;
			}
			long hour = myStageModel.moment.requestLocalTime().getTime() / DateUtils.HOUR_IN_MILLIS;
			if (myLastHour != -1 && hour != myLastHour) myPool.requestSound("yolib/clock_chime").start();
			myLastHour = hour;
		}
	};

	public TownClockSoundController(RsSoundManager soundManager, YoStageModel stageModel) {
		myStageModel = stageModel;
		if (soundManager != null) myPool = new RsSoundPool(soundManager);
		myTimer.onTick.add(tick);
	}

	public void setPlay(boolean value) {
		if (myPool == null) return;
		myPool.setPlay(value);
		if (value) {
			myTimer.start();
		} else {
			myTimer.stop();
			myLastHour = -1;
		}
	}

	public void dispose() {
		myTimer.stop();
		myTimer.onTick.remove(tick);
		if (myPool != null) myPool.dispose();
	}
}
