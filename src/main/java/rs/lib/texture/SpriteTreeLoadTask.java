package rs.lib.texture;

import rs.lib.task.CompositeTask;

/**
 * Loads what a sprite tree is made from; the tree is there once the task has finished well.
 */
public class SpriteTreeLoadTask extends CompositeTask {
	protected SpriteTree mySpriteTree;

	public SpriteTree getSpriteTree() {
		return mySpriteTree;
	}
}
