package yo.app.view.screen;

import rs.lib.controls.RsControl;

import yo.app.App;
import yo.lib.ui.SizedControl;

/**
 * The location's header at the top of the portrait HUD; the screen sets its size.
 */
public class HeaderController extends HudController {
	public HeaderController(App app) {
	}

	@Override
	protected RsControl createView() {
		return new SizedControl("header", 0, 0);
	}
}
