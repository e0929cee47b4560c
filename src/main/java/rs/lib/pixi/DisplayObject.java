package rs.lib.pixi;

import rs.lib.event.Signal;

/**
 * A node of the display tree. Its place in the parent is x, y, scale and pivot: a local point p
 * lies at x + (p.x - pivotX) * scaleX in the parent. Width and height are its layout size.
 */
public class DisplayObject {
	public String name;
	public DisplayObjectContainer parent;
	// The stage this object is on, null while it is not on one.
	public Stage stage;
	// Where taps count, in local coordinates; null means the object's own bounds.
	public Rectangle hitArea;
	// Touches on the stage, sent to interactive objects (Stage.dispatchMotion).
	public Signal onMotion = new Signal();

	protected float myX = 0;
	protected float myY = 0;
	protected float myWidth = 0;
	protected float myHeight = 0;
	protected float myScaleX = 1;
	protected float myScaleY = 1;
	protected float myPivotX = 0;
	protected float myPivotY = 0;
	protected float myAlpha = 1;
	// Degrees clockwise around the pivot.
	protected float myRotation = 0;
	protected boolean myIsVisible = true;
	protected boolean myIsInteractive = false;
	protected boolean myIsDisposed = false;
	protected float[] myColorTransform;

	public void dispose() {
		if (myIsDisposed) return;
		myIsDisposed = true;
		doDispose();
	}

	protected void doDispose() {
	}

	public boolean isDisposed() {
		return myIsDisposed;
	}

	/**
	 * Called when the object has joined a stage or left it (stage is then null).
	 */
	protected void doStageChange() {
	}

	public float getX() {
		return myX;
	}

	public void setX(float x) {
		myX = x;
	}

	public float getY() {
		return myY;
	}

	public void setY(float y) {
		myY = y;
	}

	public float getWidth() {
		return myWidth;
	}

	public void setWidth(float width) {
		myWidth = width;
	}

	public float getHeight() {
		return myHeight;
	}

	public void setHeight(float height) {
		myHeight = height;
	}

	public float getScaleX() {
		return myScaleX;
	}

	public void setScaleX(float scale) {
		myScaleX = scale;
	}

	public float getScaleY() {
		return myScaleY;
	}

	public void setScaleY(float scale) {
		myScaleY = scale;
	}

	public float getPivotX() {
		return myPivotX;
	}

	public void setPivotX(float pivot) {
		myPivotX = pivot;
	}

	public float getPivotY() {
		return myPivotY;
	}

	public void setPivotY(float pivot) {
		myPivotY = pivot;
	}

	public float getRotation() {
		return myRotation;
	}

	public void setRotation(float degrees) {
		myRotation = degrees;
	}

	public float getAlpha() {
		return myAlpha;
	}

	public void setAlpha(float alpha) {
		myAlpha = alpha;
	}

	public boolean isVisible() {
		return myIsVisible;
	}

	public void setVisible(boolean visible) {
		myIsVisible = visible;
	}

	public boolean isInteractive() {
		return myIsInteractive;
	}

	public void setInteractive(boolean interactive) {
		myIsInteractive = interactive;
	}

	/**
	 * The colour transform vector (CtvUtil) is kept, not copied.
	 */
	public void setColorTransform(float[] ct) {
		myColorTransform = ct;
	}
}
