package yo.skyeraser.cv;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Selects the pixels whose colour is near a picked one: the sky's colours once a sky pixel is
 * picked. Near means within each threshold: hue in degrees (around the circle), saturation in
 * 0..1 and value in 0..255.
 */
public class ColorKiller {
	private final int myMaskColor;
	private float myHue = 20;
	private float mySaturation = 0.3f;
	private float myValue = 60;

	public ColorKiller(int maskColor) {
		myMaskColor = maskColor;
	}

	/**
	 * A bitmap the photo's size, in the mask colour where the photo's colour is near the one at
	 * (x, y) and transparent elsewhere.
	 */
	public Bitmap kill(Bitmap photo, int x, int y) {
		int w = photo.getWidth();
		int h = photo.getHeight();
		int[] pixels = new int[w * h];
		photo.getPixels(pixels, 0, w, 0, 0, w, h);
		float[] picked = new float[3];
		Color.colorToHSV(photo.getPixel(x, y), picked);
		float[] hsv = new float[3];
		for (int i = 0; i < pixels.length; i++) {
			Color.colorToHSV(pixels[i], hsv);
			float dh = Math.abs(hsv[0] - picked[0]);
			boolean near = Math.min(dh, 360 - dh) <= myHue
					&& Math.abs(hsv[1] - picked[1]) <= mySaturation
					&& Math.abs(hsv[2] - picked[2]) * 255 <= myValue;
			pixels[i] = near ? myMaskColor : 0;
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	public float getHue() {
		return myHue;
	}

	public void setHue(float hue) {
		myHue = hue;
	}

	public float getSaturation() {
		return mySaturation;
	}

	public void setSaturation(float saturation) {
		mySaturation = saturation;
	}

	public float getValue() {
		return myValue;
	}

	public void setValue(float value) {
		myValue = value;
	}
}
