package yo.lib.landscape.airport;

import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.task.CompositeTask;
import rs.lib.texture.SimpleSpriteTreeLoadTask;

import yo.lib.landscape.airport.runaway.CarsPart;
import yo.lib.landscape.airport.runaway.PlanesPart;
import yo.lib.stage.landscape.Landscape;

/**
 * The airport: planes taking off, landing and taxiing on the runway, and a car with a beacon
 * driving along it.
 */
public class AirportLandscape extends Landscape {
	private SimpleSpriteTreeLoadTask mySpriteTreeTask;

	@Override
	protected void doPreload(CompositeTask task) {
		mySpriteTreeTask = new SimpleSpriteTreeLoadTask(getYoStage().getRenderer(), getTextureDir());
		task.add(mySpriteTreeTask);
	}

	@Override
	protected void doInit() {
		mySpriteTree = mySpriteTreeTask.getSpriteTree();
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
