/*
 * Ends a running HorseTurnScript when its turn track completes. It resets the "head_down" track to
 * its start frame, swaps the direction between 1 and 2, and then finishes the owner.
 */
package yo.lib.animals.horse.script;

import rs.lib.script.Script;

import yo.lib.animals.horse.Horse;

class TurnTrackFinishCallback implements Script.Callback {
	
	final HorseTurnScript owner;

	TurnTrackFinishCallback(HorseTurnScript horseTurnScript) { owner = horseTurnScript; }

	@Override
	public void onEvent(Script t) {
		if (!owner.myIsRunning) return;
		
		Horse horse = owner.getHorse();
		horse.getTrackStack().selectTrackByName("head_down").gotoStartFrame();
		horse.setDirection(horse.getDirection() == 1 ? 2 : 1);
		owner.finish();
	}
}
