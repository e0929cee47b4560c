package yo.lib.ui.screen.wait;

import rs.lib.controls.RsControl;

/**
 * The wait screen's page while a location loads, telling which.
 */
public class ProgressWaitPage extends RsControl {
	private String myLocationId;

	public ProgressWaitPage() {
		name = "progressWaitPage";
	}

	/**
	 * The id may be Location.ID_HOME.
	 */
	public void setLocationId(String id) {
		myLocationId = id;
	}

	public String getLocationId() {
		return myLocationId;
	}
}
