/*
 * After each step of the step track, has the owning HorseWalkScript check whether the target x has
 * been passed.
 */
package yo.lib.animals.horse.script;

import rs.lib.script.Script;

class WalkStepCallback implements Script.Callback {
	
	final HorseWalkScript owner;

	WalkStepCallback(HorseWalkScript horseWalkScript) { owner = horseWalkScript; }

	@Override
	public void onEvent(Script t) {
		owner.checkTargetX();
	}

}
