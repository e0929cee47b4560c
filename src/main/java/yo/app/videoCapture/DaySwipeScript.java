package yo.app.videoCapture;

import rs.lib.script.Script;

import yo.app.App;
import yo.lib.model.location.moment.MomentModel;

/**
 * Swipes the app's moment through the days for a video capture: from where it starts, each frame
 * of the stage moves the time on an hour per second, until cancelled.
 */
public class DaySwipeScript extends Script {
	private static final float TIME_SPEED = 3600;

	private App myApp;
	private long myTime;

	public DaySwipeScript(App app) {
		myApp = app;
		setTicker(app.getView().screen.yostage.getStageModel().ticker);
	}

	@Override
	protected void doStart() {
		myTime = myApp.getModel().getMomentModel().moment.getTime();
	}

	@Override
	protected void doTick(float ms) {
		myTime += (long) (ms * TIME_SPEED);
		MomentModel model = myApp.getModel().getMomentModel();
		model.moment.setTime(myTime);
		model.update();
	}
}
