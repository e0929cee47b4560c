/*
 * Holds the top HUD's inspector folder: createView builds it around the given inspector and
 * temperature indicator and keeps the indicator, so both getters return null until it has run.
 */
package yo.app.view;

import rs.lib.controls.RsControl;

import yo.app.view.screen.AppScreen;
import yo.app.view.screen.HudController;
import yo.lib.ui.TemperatureIndicator;
import yo.lib.ui.inspector.InspectorFolder;

/**
 * The inspector folder of the top HUD, made by the screen's first layout.
 */
public class InspectorFolderController extends HudController {
	private TemperatureIndicator myTemperatureIndicator;

	public InspectorFolderController(AppScreen screen) {
	}

	public InspectorFolder createView(RsControl inspector, TemperatureIndicator indicator) {
		myTemperatureIndicator = indicator;
		myView = new InspectorFolder(inspector, indicator);
		return getView();
	}

	@Override
	public InspectorFolder getView() {
		// Narrows the HUD's stored view to the folder that createView put there.
		return (InspectorFolder) myView;
	}

	public TemperatureIndicator getTemperatureIndicator() {
		return myTemperatureIndicator;
	}
}
