/*
 * Handles a tap on the pumpkin by flipping its light switch, refreshing what is shown, and playing
 * the switch sound.
 */
package yo.lib.effects.halloween;

import rs.lib.display.TapListener;
import rs.lib.pixi.RsMotionEvent;

class PumpkinTapHandler implements TapListener.Handler {
	final Pumpkin owner;

	PumpkinTapHandler(Pumpkin pumpkin) {
		owner = pumpkin;
	}

	@Override
	public void handle(RsMotionEvent event) {
		owner.myIsLightOn = !owner.myIsLightOn;
		owner.updateLight();
		owner.makeTapSound(owner.myIsLightOn);
	}
}
