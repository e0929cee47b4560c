package yo.host.view;

import rs.lib.D;
import rs.lib.pixi.PixiRenderer;
import rs.lib.sound.RsSoundManager;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.stage.YoStage;
import yo.lib.stage.model.YoStageModel;

/**
 * Puts a screen's stage to sleep: it stops playing while any sleep request is held.
 */
public class YoStageController {

	/**
	 * A stage showing the moment model, playing; soundManager may be null.
	 */
	public static YoStage create(String name, MomentModel momentModel, PixiRenderer renderer, RsSoundManager soundManager) {
		YoStage stage = new YoStage(new YoStageModel(momentModel, soundManager), renderer);
		stage.name = name;
		return stage;
	}

	private YoStage myStage;
	private int mySleepCount = 0;

	public YoStageController(YoStage stage) {
		myStage = stage;
	}

	public void requestSleep() {
		mySleepCount++;
		myStage.setPlay(false);
	}

	public void releaseSleep() {
		if (mySleepCount == 0) {
			D.severeStackTrace("YoStageController.releaseSleep(), no sleep requested");
			return;
		}
		mySleepCount--;
		myStage.setPlay(mySleepCount == 0);
	}
}
