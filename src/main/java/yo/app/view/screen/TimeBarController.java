package yo.app.view.screen;

import rs.lib.controls.RsControl;

import yo.app.App;
import yo.lib.ui.SizedControl;

/**
 * The bar of the day's hours under the forecast, as wide as the screen.
 */
public class TimeBarController extends HudController {
	public TimeBarController(App app) {
	}

	@Override
	protected RsControl createView() {
		return new SizedControl("timeBar", 0, 48);
	}
}
