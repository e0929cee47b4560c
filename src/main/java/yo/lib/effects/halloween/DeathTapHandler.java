/*
 * Handles a tap on the Death figure by making it flap upward and playing one of its random tap
 * sounds.
 */
package yo.lib.effects.halloween;

import rs.lib.display.TapListener;
import rs.lib.pixi.RsMotionEvent;

class DeathTapHandler implements TapListener.Handler {

	final Death owner;

	DeathTapHandler(Death deathActor) {
		owner = deathActor;
	}

	@Override
	public void handle(RsMotionEvent event) {
		owner.wingsFlap();
		owner.makeTapSound();
	}
}
