package yo.lib.ui.inspector;

import rs.lib.controls.RsControl;

import yo.lib.ui.TemperatureIndicator;

/**
 * The folder under the top of the HUD holding the inspector, with the temperature indicator at its
 * right, both kept the stage's horizontal margin from the screen's sides.
 */
public class InspectorFolder extends RsControl {
	private RsControl myInspector;
	private TemperatureIndicator myIndicator;
	private int myMargin = 0;

	public InspectorFolder(RsControl inspector, TemperatureIndicator indicator) {
		name = "inspectorFolder";
		myInspector = inspector;
		myIndicator = indicator;
		addChild(inspector);
		addChild(indicator);
	}

	public void setStageHorizontalMargin(int margin) {
		if (myMargin == margin) return;
		myMargin = margin;
		invalidate();
	}

	/**
	 * The screen turned: the folder lays itself out again.
	 */
	public void wasRotated() {
		invalidate();
	}

	/**
	 * Nothing closes the folder in this build, so its content always shows.
	 */
	public boolean isOpen() {
		return true;
	}

	@Override
	protected void doLayout() {
		myIndicator.validate();
		myIndicator.setX(myWidth - myMargin - myIndicator.getWidth());
		myInspector.setX(myMargin);
		myInspector.setWidth(myIndicator.getX() - myMargin);
		myInspector.validate();
		setHeight(Math.max(myInspector.getHeight(), myIndicator.getHeight()));
	}
}
