package yo.lib.animals.horse.script;

import rs.lib.script.Script;

import yo.lib.animals.horse.Horse;

/**
 * A script moving a horse.
 */
public class HorseScript extends Script {
	protected Horse myActor;

	public HorseScript(Horse horse) {
		myActor = horse;
	}

	public Horse getHorse() {
		return myActor;
	}

	/**
	 * A script's move of the horse goes between beginPivotChange and endPivotChange. The horse's
	 * pivot is at its feet, which the move places, so there is nothing to carry over.
	 */
	protected void beginPivotChange() {
	}

	protected void endPivotChange() {
	}
}
