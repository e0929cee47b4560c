package yo.host.model.options;

public class OptionsDebug {
	/**
	 * The debug switch that hides the copyright bar.
	 */
	public static boolean c() {
		return Options.geti().preferences.getBoolean("debug.c", false);
	}
}
