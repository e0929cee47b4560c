/*
 * Finishes the owning HorseWalkScript when its step track ends, unless that script is no longer
 * running.
 */
package yo.lib.animals.horse.script;

import rs.lib.script.Script;

class WalkTrackFinishCallback implements Script.Callback {
	
	final HorseWalkScript owner;

	WalkTrackFinishCallback(HorseWalkScript horseWalkScript) { owner = horseWalkScript; }

	@Override
	public void onEvent(Script t) {
		if (!owner.myIsRunning) return;
		
		owner.finish();
	}
}
