/*
 * Reports a car's finished, uncancelled run to the car's parent, which it casts to CarsPart.
 */
package yo.lib.landscape.airport.runaway;

import rs.lib.script.Script;

class CarRunFinishCallback implements Script.Callback {

	final CarPart carPart;

	CarRunFinishCallback(CarPart carPart) {
		this.carPart = carPart;
	}

	@Override
	public void onEvent(Script s) {
		if (!carPart.myScript.isCancelled()) {
			CarsPart parent = (CarsPart)carPart.myParent;
			parent.onCarRunFinish(carPart);
		}
	}
	
}
