package yo.host;

import rs.lib.pixi.PixiRenderer;
import rs.lib.texture.TextureAtlasLoadTask;

/**
 * Loads the UI atlas, which YoLibrary then holds.
 */
public class UiPreloadTask extends TextureAtlasLoadTask {
	/**
	 * The atlas's path under assets, without the endings of its image and frames.
	 */
	public static String ATLAS_PATH = "ui";

	public UiPreloadTask(PixiRenderer renderer) {
		super(renderer, ATLAS_PATH);
	}

	/**
	 * Once YoLibrary holds the atlas, the task is let go.
	 */
	public void release() {
		dispose();
	}
}
