package yo.app.view.screen;

import rs.lib.controls.RsControl;

import yo.lib.ui.SizedControl;

/**
 * The moment's time at the left under the top HUD.
 */
public class TimeIndicatorController extends HudController {
	public TimeIndicatorController(AppScreen screen) {
	}

	/**
	 * The screen's next layout lays the view out again.
	 */
	public void invalidateLayout() {
		if (myView != null) myView.invalidate();
	}

	@Override
	protected RsControl createView() {
		return new SizedControl("timeIndicator", 96, 32);
	}
}
