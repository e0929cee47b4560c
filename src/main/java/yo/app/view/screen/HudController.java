package yo.app.view.screen;

import rs.lib.controls.RsControl;

/**
 * Controls one view of the screen, made when first requested and disposed with the controller.
 */
public class HudController {
	protected RsControl myView;

	public RsControl requestView() {
		if (myView == null) myView = createView();
		return myView;
	}

	public RsControl getView() {
		return myView;
	}

	public void dispose() {
		if (myView != null) myView.dispose();
	}

	/**
	 * Null when the controller has nothing to show.
	 */
	protected RsControl createView() {
		return null;
	}
}
