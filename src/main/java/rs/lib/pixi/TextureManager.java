package rs.lib.pixi;

import java.util.ArrayList;

/**
 * The textures a renderer holds; a texture joins when made and leaves when disposed.
 */
public class TextureManager {
	public final ArrayList<BaseTexture> textures = new ArrayList<BaseTexture>();
}
