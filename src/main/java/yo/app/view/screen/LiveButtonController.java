package yo.app.view.screen;

import yo.lib.ui.SizedControl;

/**
 * The button bringing the moment back to live, visible while the moment is not live.
 */
public class LiveButtonController extends HudController {
	private AppScreen myScreen;

	public LiveButtonController(AppScreen screen) {
		myScreen = screen;
		myView = new SizedControl("liveButton", 80, 32);
	}

	public boolean isVisible() {
		return !myScreen.yostage.getStageModel().moment.isLive();
	}

	public void setVisibleX(int x) {
		myView.setX(x);
	}
}
