package yo.wallpaper.model.options;

import android.content.Context;
import android.content.SharedPreferences;

import rs.lib.RsSystemContext;

/**
 * The wallpaper's options, kept with the other options (yo.host.model.options.Options, whose
 * onChange tells their changes) under "wallpaper." names.
 */
public class OptionsWallpaper {
	private static SharedPreferences preferences() {
		return RsSystemContext.geti().getContext().getSharedPreferences("options", Context.MODE_PRIVATE);
	}

	/**
	 * Dynamic, the stage plays and is drawn continuously; static, it sleeps and is drawn when it
	 * changes.
	 */
	public static boolean isDynamicMode() {
		return preferences().getBoolean("wallpaper.dynamicMode", true);
	}

	public static boolean isParallaxEnabled() {
		return preferences().getBoolean("wallpaper.parallax", true);
	}

	/**
	 * From 0 (silent) to 1.
	 */
	public static float getSoundVolume() {
		return preferences().getFloat("wallpaper.soundVolume", 1);
	}

	/**
	 * The landscape the wallpaper shows at home whatever the location's is; null for the location's.
	 */
	public static String getSelectedLandscape() {
		return preferences().getString("wallpaper.landscape", null);
	}
}
