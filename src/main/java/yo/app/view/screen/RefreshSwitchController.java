package yo.app.view.screen;

import rs.lib.controls.RsControl;

import yo.lib.ui.SizedControl;

/**
 * The switch the user pulls down from under the top HUD to reload the weather.
 */
public class RefreshSwitchController extends HudController {
	public RefreshSwitchController(AppScreen screen) {
	}

	@Override
	protected RsControl createView() {
		return new SizedControl("refreshSwitch", 48, 24);
	}

	public boolean isVisible() {
		return true;
	}

	/**
	 * The switch hangs centred at x from y.
	 */
	public void setBaseLocation(int x, int y) {
		myView.validate();
		myView.setX(x - myView.getWidth() / 2);
		myView.setY(y);
	}
}
