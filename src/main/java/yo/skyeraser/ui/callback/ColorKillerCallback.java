package yo.skyeraser.ui.callback;

import android.graphics.Bitmap;

import yo.skyeraser.core.DrawingView;
import yo.skyeraser.cv.ColorKiller;

/**
 * Lets DrawingView ask the screen's ColorKiller, with the thresholds the screen sets, for the area
 * of the colour picked on its photo.
 */
public class ColorKillerCallback {
	private final ColorKiller myColorKiller;
	private final DrawingView myDrawingView;

	public ColorKillerCallback(ColorKiller colorKiller, DrawingView drawingView) {
		myColorKiller = colorKiller;
		myDrawingView = drawingView;
	}

	public Bitmap onColorPicked(int x, int y) {
		return myColorKiller.kill(myDrawingView.getPhoto(), x, y);
	}
}
