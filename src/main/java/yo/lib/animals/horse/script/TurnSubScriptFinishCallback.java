/*
 * Starts the turn track of the owning HorseTurnScript once its preparation sequence has finished.
 */
package yo.lib.animals.horse.script;

import rs.lib.script.Script;

class TurnSubScriptFinishCallback implements Script.Callback {
	
	final HorseTurnScript owner;
	
	TurnSubScriptFinishCallback(HorseTurnScript horseTurnScript) { owner = horseTurnScript; }

	@Override
	public void onEvent(Script t) {
		owner.startTrack();
	}

}
