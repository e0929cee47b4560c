package rs.lib.controls;

import rs.lib.pixi.DisplayObjectContainer;

/**
 * A control lays its content out in doLayout, which validate runs when the size changed since.
 */
public class RsControl extends DisplayObjectContainer {
	private boolean myIsValid = false;

	public void setSize(float width, float height) {
		setWidth(width);
		setHeight(height);
	}

	@Override
	public void setWidth(float width) {
		if (myWidth == width) return;
		super.setWidth(width);
		myIsValid = false;
	}

	@Override
	public void setHeight(float height) {
		if (myHeight == height) return;
		super.setHeight(height);
		myIsValid = false;
	}

	/**
	 * The next validate lays the control out again.
	 */
	public void invalidate() {
		myIsValid = false;
	}

	public void validate() {
		if (myIsValid) return;
		myIsValid = true;
		doLayout();
	}

	protected void doLayout() {
	}
}
