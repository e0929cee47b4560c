package yo.host.model.options;

public class OptionsUi {
	/**
	 * The full hud shows every panel; the small one, only the main ones.
	 */
	public static boolean isFullHud() {
		return Options.geti().preferences.getBoolean("fullHud", true);
	}

	/**
	 * A layout change is told with P_UI_LAYOUT_CONFIG.
	 */
	public static void setFullHud(boolean value) {
		Options.geti().preferences.edit().putBoolean("fullHud", value).apply();
		Options.geti().invalidate(Options.P_UI_LAYOUT_CONFIG);
	}

	/**
	 * Components: "header", "forecastPanel", "timeBar"; all shown unless hidden.
	 */
	public static boolean isComponentVisible(String name) {
		return Options.geti().preferences.getBoolean("visible." + name, true);
	}
}
