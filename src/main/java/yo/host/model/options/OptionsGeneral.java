/*
 * Reads the general options from the SharedPreferences that Options holds and counts program
 * starts. Each getter returns its own default while its key is absent. Every call goes through
 * Options.geti(), so the values come from the engine's current context.
 */
package yo.host.model.options;

import android.content.SharedPreferences;

public class OptionsGeneral {
	private static SharedPreferences preferences() {
		return Options.geti().preferences;
	}

	/**
	 * Called once at each program start.
	 */
	public static void countLaunch() {
		// Reads the count and then writes it plus one, so the first start stores 1; apply() writes
		// to disk in the background.
		preferences().edit().putInt("launchCount", getLaunchCount() + 1).apply();
	}

	public static int getLaunchCount() {
		return preferences().getInt("launchCount", 0);
	}

	public static boolean isTutorialComplete() {
		return preferences().getBoolean("tutorialComplete", false);
	}

	public static boolean isTutorialInspectorComplete() {
		return preferences().getBoolean("tutorialInspectorComplete", false);
	}

	public static boolean wasHudSwipedUp() {
		return preferences().getBoolean("hudSwipedUp", false);
	}

	public static boolean wasHudSwipedDown() {
		return preferences().getBoolean("hudSwipedDown", false);
	}

	public static boolean isFunEnabled() {
		return preferences().getBoolean("fun", true);
	}

	public static boolean isParallaxEnabled() {
		return preferences().getBoolean("parallax", true);
	}

	public static boolean isImmersiveModeEnabled() {
		return preferences().getBoolean("immersiveMode", false);
	}
}
