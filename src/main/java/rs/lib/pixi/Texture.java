package rs.lib.pixi;

/**
 * A rectangle of a base texture, in its pixels.
 */
public class Texture {
	public BaseTexture baseTexture;
	public Rectangle frame;

	public Texture(BaseTexture baseTexture, Rectangle frame) {
		this.baseTexture = baseTexture;
		this.frame = frame;
	}
}
