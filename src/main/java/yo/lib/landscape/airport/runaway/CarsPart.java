package yo.lib.landscape.airport.runaway;

import yo.lib.stage.landscape.LandscapePart;

/**
 * The runway's car: it drives across, and as it arrives it sets out again.
 */
public class CarsPart extends LandscapePart {
	private CarPart myCar = new CarPart();

	public CarsPart(String id) {
		super(id);
		add(myCar);
	}

	@Override
	protected void doAttach() {
		if (myCar.getActor() != null) myCar.startMotion();
	}

	final void onCarRunFinish(CarPart car) {
		car.startMotion();
	}
}
