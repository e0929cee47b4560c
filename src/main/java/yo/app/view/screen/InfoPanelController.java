package yo.app.view.screen;

import rs.lib.controls.RsControl;

/**
 * The panel under the HUD telling the user something; nothing is told in this build, so view
 * stays null.
 */
public class InfoPanelController {
	public RsControl view;

	public InfoPanelController(AppScreen screen) {
	}
}
