package rs.lib;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * What the device is, read from the system's display and configuration. UI images come in a
 * folder per UI DPI, named by UI_DPI_NAMES, made for the scale of the same index.
 */
public class DeviceProfile {
	public static final String[] UI_DPI_NAMES = {"mdpi", "hdpi", "xhdpi", "xxhdpi"};
	private static final float[] UI_DPI_SCALES = {1, 1.5f, 2, 3};

	public static float density = Resources.getSystem().getDisplayMetrics().density;
	public static boolean isTv = (Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
	public static int uiDpiId = -1;

	/**
	 * The largest UI DPI whose scale does not pass the density.
	 */
	public static int suggestUiDpiId() {
		int id = 0;
		while (id + 1 < UI_DPI_SCALES.length && UI_DPI_SCALES[id + 1] <= density) id++;
		return id;
	}

	public static float getScaleForDpiId(int dpiId) {
		return UI_DPI_SCALES[dpiId];
	}

	public static float getDisplayHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}
}
