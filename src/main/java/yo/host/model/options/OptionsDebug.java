package yo.host.model.options;

public class OptionsDebug {
	/**
	 * The debug switch that hides the copyright bar.
	 */
	public static boolean isCopyrightBarHidden() {
		return Options.geti().preferences.getBoolean("debug.c", false);
	}
}
