package rs.lib.texture;

import rs.lib.pixi.PixiRenderer;
import rs.lib.task.TaskEvent;

/**
 * A sprite tree from the one atlas of a folder, named "sprites" (sprites.png and sprites.js).
 */
public class SimpleSpriteTreeLoadTask extends SpriteTreeLoadTask {
	private TextureAtlasLoadTask myAtlasTask;

	public SimpleSpriteTreeLoadTask(PixiRenderer renderer, String dir) {
		myAtlasTask = new TextureAtlasLoadTask(renderer, dir + "/sprites");
		add(myAtlasTask);
	}

	@Override
	protected void doFinish(TaskEvent e) {
		if (isSuccess() && myAtlasTask.getAtlas() != null) {
			mySpriteTree = new SpriteTree(myAtlasTask.getAtlas());
		}
	}
}
