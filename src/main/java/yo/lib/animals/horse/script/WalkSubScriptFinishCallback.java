/*
 * Starts the step track of the owning HorseWalkScript after its turn and start sequence has
 * finished.
 */
package yo.lib.animals.horse.script;

import rs.lib.script.Script;

class WalkSubScriptFinishCallback implements Script.Callback {
	
	final HorseWalkScript owner;

	WalkSubScriptFinishCallback(HorseWalkScript horseWalkScript) {
		owner = horseWalkScript;
	}

	@Override
	public void onEvent(Script t) {
		owner.startTrack();
	}

}
