package yo.lib.stage.sky;

import rs.lib.pixi.DisplayObjectContainer;

import yo.lib.stage.model.SkyModel;

/**
 * A layer of the sky. Its content is visible while the sky shows it (setContentVisible) and the
 * box is on a stage; doContentVisible tells each change.
 */
public class SkyPartBox extends DisplayObjectContainer {
	protected Sky mySky;

	private boolean myIsContentShown = false;
	private boolean myIsContentVisible = false;

	public SkyPartBox(Sky sky) {
		mySky = sky;
	}

	@Override
	protected void doDispose() {
		setContentVisible(false);
	}

	public SkyModel getSkyModel() {
		return mySky.getSkyModel();
	}

	public void setSize(float width, float height) {
		myWidth = width;
		myHeight = height;
		layout();
	}

	public void layout() {
		doLayout();
	}

	public void setContentVisible(boolean value) {
		myIsContentShown = value;
		validateContent();
	}

	public boolean isContentVisible() {
		return myIsContentVisible;
	}

	@Override
	protected void doStageChange() {
		validateContent();
	}

	private void validateContent() {
		boolean visible = myIsContentShown && stage != null;
		if (myIsContentVisible == visible) return;
		myIsContentVisible = visible;
		doContentVisible(visible);
	}

	protected void doContentVisible(boolean visible) {
	}

	protected void doLayout() {
	}
}
