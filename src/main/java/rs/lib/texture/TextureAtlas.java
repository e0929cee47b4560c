package rs.lib.texture;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Texture;

/**
 * Named frames cut from one image. The description (the atlas's .js file) is JSON holding the
 * frames by name, each as [x, y, width, height] in the image's pixels:
 * {"frames": {"arrow": [0, 0, 16, 16], "hand": [16, 0, 16, 16]}}
 * The frames are cut in init, on the renderer's thread.
 */
public class TextureAtlas {
	private BaseTexture myBaseTexture;
	private JSONObject myJson;
	private HashMap<String, Texture> myTextures = new HashMap<String, Texture>();

	public TextureAtlas(BaseTexture baseTexture, JSONObject json) {
		myBaseTexture = baseTexture;
		myJson = json;
	}

	public void init() {
		JSONObject frames = myJson.optJSONObject("frames");
		for (Iterator<String> it = frames.keys(); it.hasNext(); ) {
			String name = it.next();
			JSONArray f = frames.optJSONArray(name);
			Rectangle r = new Rectangle((float) f.optDouble(0), (float) f.optDouble(1), (float) f.optDouble(2), (float) f.optDouble(3));
			myTextures.put(name, new Texture(myBaseTexture, r));
		}
	}

	public void dispose() {
		myTextures.clear();
		myBaseTexture.dispose();
	}

	/**
	 * A sprite of the named frame, null when the atlas has no such frame.
	 */
	public Sprite createImage(String name) {
		Texture texture = myTextures.get(name);
		return texture == null ? null : new Sprite(texture);
	}
}
