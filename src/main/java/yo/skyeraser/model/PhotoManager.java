package yo.skyeraser.model;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PhotoManager {
	/**
	 * Keeps the bitmap for another screen as a PNG in the cache directory, named by the tag;
	 * PreviewActivity reads it from there.
	 */
	public static void keepBitmap(Context context, Bitmap bitmap, String tag) throws IOException {
		try (OutputStream out = new FileOutputStream(new File(context.getCacheDir(), tag))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * The photo made transparent where the mask is marked.
	 */
	public static Bitmap eraseSky(Bitmap photo, Bitmap mask) {
		int w = photo.getWidth();
		int h = photo.getHeight();
		int[] pixels = new int[w * h];
		int[] maskPixels = new int[w * h];
		photo.getPixels(pixels, 0, w, 0, 0, w, h);
		mask.getPixels(maskPixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			if (maskPixels[i] != 0) pixels[i] = 0;
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}
}
