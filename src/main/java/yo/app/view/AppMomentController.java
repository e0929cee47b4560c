package yo.app.view;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.util.Timer;

import yo.app.App;
import yo.lib.model.location.moment.MomentModel;

/**
 * Keeps the app's moment going: while it is live, the moment model is updated every minute, so the
 * sun follows the clock.
 */
public class AppMomentController {
	private static final long UPDATE_DELAY_MS = 60 * 1000;

	/**
	 * Plays while the app's content is started.
	 */
	public final Timer updateLoop = new Timer(UPDATE_DELAY_MS);

	private App myApp;

	private EventListener onUpdateTick = new EventListener() {
		@Override
		public void onEvent(Event e) {
			MomentModel model = myApp.getModel().getMomentModel();
			if (model.moment.isLive()) model.update();
		}
	};

	public AppMomentController(App app) {
		myApp = app;
		updateLoop.onTick.add(onUpdateTick);
		updateLoop.start();
	}

	public void dispose() {
		updateLoop.stop();
		updateLoop.onTick.remove(onUpdateTick);
	}

	/**
	 * Brings a moment the user moved away back to now.
	 */
	public void goLive() {
		MomentModel model = myApp.getModel().getMomentModel();
		model.moment.setLive(true);
		model.update();
	}
}
