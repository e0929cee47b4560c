package rs.lib.pixi;

import java.util.ArrayList;

/**
 * Children are drawn in list order, so the last one is on top.
 */
public class DisplayObjectContainer extends DisplayObject {
	public ArrayList<DisplayObject> children = new ArrayList<DisplayObject>();

	public void addChild(DisplayObject child) {
		// Leaving the old parent first: it may be this container.
		if (child.parent != null) child.parent.removeChild(child);
		addChildAt(child, children.size());
	}

	/**
	 * A child that has a parent leaves it first; the index counts after that.
	 */
	public void addChildAt(DisplayObject child, int index) {
		if (child.parent != null) child.parent.removeChild(child);
		children.add(index, child);
		child.parent = this;
		setStage(child, stage);
	}

	public void removeChild(DisplayObject child) {
		if (!children.remove(child)) return;
		child.parent = null;
		setStage(child, null);
	}

	public DisplayObject getChildByName(String name) {
		for (DisplayObject child : children) {
			if (name.equals(child.name)) return child;
		}
		return null;
	}

	static void setStage(DisplayObject ob, Stage stage) {
		ob.stage = stage;
		ob.doStageChange();
		if (!(ob instanceof DisplayObjectContainer)) return;
		for (DisplayObject child : ((DisplayObjectContainer) ob).children) {
			setStage(child, stage);
		}
	}
}
