package rs.lib.pixi;

import android.graphics.Bitmap;

/**
 * A decoded image that textures are cut from.
 */
public class BaseTexture {
	// 0 nearest, above 0 smoother; kept only, as nothing is drawn.
	public int filtering = 0;
	// The UI DPI the image was made for (DeviceProfile.UI_DPI_NAMES), -1 for none.
	public int dpiId = -1;
	public float hackScale = 1;

	private TextureManager myManager;
	private Bitmap myBitmap;

	public BaseTexture(TextureManager manager, Bitmap bitmap) {
		myManager = manager;
		myBitmap = bitmap;
		manager.textures.add(this);
	}

	public void dispose() {
		myManager.textures.remove(this);
		myBitmap.recycle();
	}

	public Bitmap getBitmap() {
		return myBitmap;
	}
}
