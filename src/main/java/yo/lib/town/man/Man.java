package yo.lib.town.man;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.script.Script;
import rs.lib.time.Ticker;

/**
 * A man of the town, standing on his feet at his screen place. He runs one script at a time,
 * ticking with the stage; it ends as he leaves the stage.
 */
public class Man extends DisplayObjectContainer {
	/**
	 * Scales the man for how far down the screen he stands (further down is nearer); null keeps
	 * his scale.
	 */
	public Projector projector;

	private Ticker myTicker;
	private Script myScript;
	private boolean myIsZOrderUpdateEnabled = true;

	public interface Projector {
		float findScale(float screenY);
	}

	public Man(DisplayObject look, Ticker ticker) {
		myTicker = ticker;
		name = "man";
		addChild(look);
	}

	/**
	 * A disposed man leaves his parent.
	 */
	@Override
	protected void doDispose() {
		if (myScript != null && myScript.isRunning()) myScript.cancel();
		if (parent != null) parent.removeChild(this);
	}

	@Override
	protected void doStageChange() {
		if (stage == null && myScript != null && myScript.isRunning()) myScript.cancel();
	}

	/**
	 * The script before is cancelled.
	 */
	public void runScript(Script script) {
		if (myScript != null && myScript.isRunning()) myScript.cancel();
		myScript = script;
		script.setTicker(myTicker);
		script.start();
	}

	public void setScreenX(float x) {
		setX(x);
	}

	/**
	 * With z-order updates on, the man goes among his parent's children by y, those further down
	 * in front.
	 */
	public void setScreenY(float y) {
		setY(y);
		if (projector != null) setScale(projector.findScale(y));
		if (!myIsZOrderUpdateEnabled || parent == null) return;
		DisplayObjectContainer p = parent;
		p.removeChild(this);
		int i = 0;
		while (i < p.children.size() && p.children.get(i).getY() <= y) i++;
		p.addChildAt(this, i);
	}

	public float getScale() {
		return getScaleY();
	}

	public void setScale(float scale) {
		setScaleX(scale);
		setScaleY(scale);
	}

	public void setZOrderUpdateEnabled(boolean value) {
		myIsZOrderUpdateEnabled = value;
	}
}
