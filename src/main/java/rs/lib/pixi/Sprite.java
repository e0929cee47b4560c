package rs.lib.pixi;

/**
 * Shows one texture; its size is the texture's frame.
 */
public class Sprite extends DisplayObject {
	public Texture texture;
	// Overrides the base texture's filtering for this sprite when not -1.
	public int filtering = -1;

	public Sprite(Texture texture) {
		this.texture = texture;
		myWidth = texture.frame.width;
		myHeight = texture.frame.height;
	}
}
