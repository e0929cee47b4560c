package yo.app.view.screen;

import rs.lib.controls.RsControl;

import yo.app.App;
import yo.lib.ui.SizedControl;

/**
 * The forecast days' panel in the top HUD, as wide as the screen.
 */
public class ForecastPanelController extends HudController {
	public ForecastPanelController(App app) {
	}

	@Override
	protected RsControl createView() {
		return new ForecastPanel();
	}

	@Override
	public ForecastPanel getView() {
		return (ForecastPanel) myView;
	}

	public static class ForecastPanel extends SizedControl {
		private boolean myIsRoundTop = false;

		ForecastPanel() {
			super("forecastPanel", 0, 96);
		}

		/**
		 * Round top corners, where nothing is above the panel.
		 */
		public void setRoundTop(boolean value) {
			myIsRoundTop = value;
		}

		public boolean isRoundTop() {
			return myIsRoundTop;
		}
	}
}
