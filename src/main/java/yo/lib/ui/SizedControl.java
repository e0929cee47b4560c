package yo.lib.ui;

import rs.lib.controls.RsControl;

/**
 * A control whose size is set in dp, turned into pixels by the stage's UI scale when it is laid
 * out; a side of 0 dp is left to whoever places it.
 */
public class SizedControl extends RsControl {
	private float myWidthDp;
	private float myHeightDp;

	public SizedControl(String name, float widthDp, float heightDp) {
		this.name = name;
		myWidthDp = widthDp;
		myHeightDp = heightDp;
	}

	@Override
	protected void doLayout() {
		float scale = stage == null ? 1 : stage.getUiManager().dpiScale;
		if (myWidthDp != 0) setWidth(myWidthDp * scale);
		if (myHeightDp != 0) setHeight(myHeightDp * scale);
	}
}
