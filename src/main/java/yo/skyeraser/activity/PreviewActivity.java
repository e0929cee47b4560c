/*
 * Decodes the cache file named by the tag extra, paints its fully transparent pixels above the
 * horizon row in the preview sky colour, and shows the result in a full-screen ImageView.
 */
package yo.skyeraser.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;

import yo.skyeraser.R;

/**
 * Shows the bitmap PhotoManager kept under the tag as a landscape: sky shows through the erased
 * sky above the horizon level.
 */
public class PreviewActivity extends Activity {
	private static final String EXTRA_HORIZON_LEVEL = "horizonLevel";
	private static final String EXTRA_TAG = "tag";

	public static Intent newIntent(Context context, int horizonLevel, String tag) {
		return new Intent(context, PreviewActivity.class)
				.putExtra(EXTRA_HORIZON_LEVEL, horizonLevel)
				.putExtra(EXTRA_TAG, tag);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File file = new File(getCacheDir(), getIntent().getStringExtra(EXTRA_TAG));
		Bitmap kept = BitmapFactory.decodeFile(file.getPath());
		int w = kept.getWidth();
		// Only rows above the horizon are recoloured; with no horizon extra the height is 0, so
		// nothing changes, and a level past the bottom is clamped to the bitmap's height.
		int h = Math.min(kept.getHeight(), getIntent().getIntExtra(EXTRA_HORIZON_LEVEL, 0));
		int[] pixels = new int[w * h];
		kept.getPixels(pixels, 0, w, 0, 0, w, h);
		int sky = getResources().getColor(R.color.sky_eraser_preview_sky);
		for (int i = 0; i < pixels.length; i++) {
			if (Color.alpha(pixels[i]) == 0) pixels[i] = sky;
		}
		// A decoded bitmap is immutable by default, so the edited rows are written into a mutable
		// ARGB_8888 copy.
		Bitmap preview = kept.copy(Bitmap.Config.ARGB_8888, true);
		preview.setPixels(pixels, 0, w, 0, 0, w, h);
		ImageView view = new ImageView(this);
		view.setImageBitmap(preview);
		setContentView(view);
	}
}
