package rs.lib.pixi;

import rs.lib.texture.TextureAtlas;

/**
 * The glyph images of the stage's text, taken from the UI atlas once it has loaded.
 */
public class FontAtlas {
	public TextureManager textureManager;
	public TextureAtlas atlas;

	public void setup(TextureManager textureManager, TextureAtlas atlas) {
		this.textureManager = textureManager;
		this.atlas = atlas;
	}
}
