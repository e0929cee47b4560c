package rs.lib.actor;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;

/**
 * A moving thing on the stage: a container around its content display object.
 */
public class Actor2d extends DisplayObjectContainer {
	// What the owner ties to the actor, such as the part it belongs to.
	public Object data;

	private DisplayObject myContent;

	public Actor2d(DisplayObject content) {
		myContent = content;
		addChild(content);
	}

	public DisplayObject getContent() {
		return myContent;
	}
}
