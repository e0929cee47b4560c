package yo.lib.stage.sky.lightening;

import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;
import rs.lib.texture.TextureAtlas;

/**
 * One lightning bolt's picture: the atlas frame of the given name, hanging down from the
 * container's origin.
 */
public class Lightening extends DisplayObjectContainer {
	private Sprite myBody;

	public Lightening(TextureAtlas atlas, String name) {
		myBody = atlas.createImage(name);
		addChild(myBody);
	}

	public Sprite getBody() {
		return myBody;
	}
}
