package rs.lib.texture;

/**
 * The display objects of a landscape part, made from the frames of one atlas.
 */
public class SpriteTree {
	public TextureAtlas atlas;

	public SpriteTree(TextureAtlas atlas) {
		this.atlas = atlas;
	}

	public void dispose() {
		atlas.dispose();
		atlas = null;
	}
}
