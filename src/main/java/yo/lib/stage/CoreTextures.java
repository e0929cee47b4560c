package yo.lib.stage;

import rs.lib.pixi.BaseTextureLoadTask;
import rs.lib.pixi.PixiRenderer;
import rs.lib.task.CompositeTask;
import rs.lib.texture.TextureAtlasLoadTask;

/**
 * The textures every stage needs before it shows: the overcast sky and the atlas the landscapes
 * share.
 */
public class CoreTextures {
	public final BaseTextureLoadTask overcastTextureTask;
	public final TextureAtlasLoadTask landscapeShareAtlasTask;

	private CompositeTask myLoadTask;

	CoreTextures(PixiRenderer renderer, String clipDir) {
		overcastTextureTask = new BaseTextureLoadTask(renderer, clipDir + "/stage/sky/overcast.png", true);
		landscapeShareAtlasTask = new TextureAtlasLoadTask(renderer, clipDir + "/landscape/share");
	}

	/**
	 * The one task loading both, to be started by the caller.
	 */
	public CompositeTask requestLoadTask() {
		if (myLoadTask == null) {
			myLoadTask = new CompositeTask();
			myLoadTask.setName("CoreTextures");
			myLoadTask.add(overcastTextureTask);
			myLoadTask.add(landscapeShareAtlasTask);
		}
		return myLoadTask;
	}
}
