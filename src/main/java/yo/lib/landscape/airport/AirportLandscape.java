package yo.lib.landscape.airport;

import rs.lib.pixi.DisplayObjectContainer;

import yo.lib.landscape.airport.runaway.CarsPart;
import yo.lib.landscape.airport.runaway.PlanesPart;
import yo.lib.stage.landscape.Landscape;

/**
 * The airport: planes taking off, landing and taxiing on the runway, and a car with a beacon
 * driving along it.
 */
public class AirportLandscape extends Landscape {
	@Override
	protected void doInit() {
		addWay("planes", 300);
		addWay("cars", 400);
		myRootPart.add(new PlanesPart("planes", null));
		myRootPart.add(new CarsPart("cars"));
	}

	/**
	 * The parts' content, at y across the land.
	 */
	private void addWay(String name, float y) {
		DisplayObjectContainer way = new DisplayObjectContainer();
		way.name = name;
		way.setY(y);
		myLand.addChild(way);
	}
}
