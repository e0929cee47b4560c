package yo.lib.ui;

import yo.lib.model.location.moment.MomentModel;

/**
 * The temperature at the moment, beside the inspector; an expandable one opens into more of the
 * weather.
 */
public class TemperatureIndicator extends SizedControl {
	private boolean myIsExpandable = false;

	public TemperatureIndicator(MomentModel model) {
		super("temperatureIndicator", 96, 64);
	}

	public void setExpandable(boolean value) {
		myIsExpandable = value;
	}

	public boolean isExpandable() {
		return myIsExpandable;
	}
}
