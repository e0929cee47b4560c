package yo.lib.town.street;

import yo.lib.town.man.MenController;

/**
 * The life of a town's streets: its men, made by the men controller once their looks have
 * loaded.
 */
public class StreetLife {
	/**
	 * Whether men come out at all.
	 */
	public static final boolean SPAWN_MEN = true;

	protected MenController myMenController;

	/**
	 * Null until the men's looks have loaded.
	 */
	public MenController getMenController() {
		return myMenController;
	}
}
