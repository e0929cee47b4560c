/*
 * Finishes the owning HorseStopScript when its stop track ends, but only while that script is
 * still running.
 */
package yo.lib.animals.horse.script;

import rs.lib.script.Script;

class HorseStopFinishCallback implements Script.Callback {
	
	final HorseStopScript owner;

	HorseStopFinishCallback(HorseStopScript horseStopScript) { owner = horseStopScript; }
	
	@Override
	public void onEvent(Script t) {
		if (!owner.myIsRunning) return;
		
		owner.finish();
	}
}
