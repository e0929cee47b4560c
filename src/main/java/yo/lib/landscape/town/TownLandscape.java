/*
 * Lays out the town: preload adds the men's load to the landscape's load task, and init builds a
 * balcony and a clock on the land and adds a part for each. The clock part makes its Clock when
 * attached and disposes it when detached, passing play changes on in between.
 */
package yo.lib.landscape.town;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.task.CompositeTask;

import yo.lib.landscape.town.firstLine.Balcony;
import yo.lib.landscape.town.street.TownStreetLife;
import yo.lib.landscape.town.townHall.Clock;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.town.street.StreetLife;

/**
 * The town: a balcony where a man comes out now and then, and the town-hall clock.
 */
public class TownLandscape extends Landscape {
	public StreetLife streetLife;

	@Override
	protected void doPreload(CompositeTask task) {
		super.doPreload(task);
		TownStreetLife life = new TownStreetLife(this);
		life.preload(task);
		// streetLife is set before the load finishes; its men controller exists only once the
		// men's sprite tree has loaded.
		streetLife = life;
	}

	@Override
	protected void doInit() {
		DisplayObjectContainer balcony = new DisplayObjectContainer();
		balcony.name = "balcony";
		balcony.setY(100);
		balcony.addChild(mySpriteTree.atlas.createImage("Balcony"));
		myLand.addChild(balcony);

		DisplayObjectContainer clock = new DisplayObjectContainer();
		clock.name = "clock";
		clock.setX(300);
		clock.setY(60);
		clock.addChild(mySpriteTree.atlas.createImage("ClockFace"));
		// The face must be the clock's first child before the handles are added, since addHandle
		// centres them on child 0.
		addHandle(clock, "hour_handle", "ClockHourHandle");
		addHandle(clock, "minute_handle", "ClockMinuteHandle");
		myLand.addChild(clock);

		Balcony balconyPart = new Balcony();
		// The ids "balcony" and "clock" equal the names given to the containers above.
		balconyPart.id = "balcony";
		myRootPart.add(balconyPart);
		myRootPart.add(new ClockPart());
	}

	/**
	 * The handle turns around its foot, at the face's middle.
	 */
	private void addHandle(DisplayObjectContainer clock, String name, String key) {
		DisplayObject handle = mySpriteTree.atlas.createImage(key);
		handle.name = name;
		handle.setPivotX(handle.getWidth() / 2);
		handle.setPivotY(handle.getHeight());
		// For a 200 by 200 face, the handle's foot lands at (100, 100), the face's centre.
		handle.setX(clock.children.get(0).getWidth() / 2);
		handle.setY(clock.children.get(0).getHeight() / 2);
		clock.addChild(handle);
	}

	/**
	 * The clock runs while the town is on the stage.
	 */
	private static class ClockPart extends LandscapePart {
		Clock myClock;

		ClockPart() {
			super("clock");
		}

		@Override
		protected void doAttach() {
			myClock = new Clock(getLandscape(), getContentDob());
			// The new clock takes the part's current play state, so attaching while paused leaves
			// it still.
			myClock.setPlay(isPlay());
		}

		@Override
		protected void doDetach() {
			myClock.dispose();
			myClock = null;
		}

		@Override
		protected void doPlay(boolean value) {
			myClock.setPlay(value);
		}
	}
}
