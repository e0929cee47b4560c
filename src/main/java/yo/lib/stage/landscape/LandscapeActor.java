package yo.lib.stage.landscape;

import rs.lib.actor.Actor2d;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;

/**
 * An actor of a landscape around its content display object. It ticks with the stage model's
 * ticker (tick gets the ms passed) until disposed.
 */
public class LandscapeActor extends Actor2d {
	protected Landscape myLandscape;
	/**
	 * Metres from the viewer for the light; NaN to take it from z.
	 */
	public float distance = Float.NaN;
	/**
	 * Vertical speed in pixels per ms, for the actors that fly.
	 */
	public float ySpeed = 0;
	/**
	 * Depth in pixels.
	 */
	protected float myZ = 0;

	private EventListener onTick = new EventListener() {
		@Override
		public void onEvent(Event e) {
			tick((Float) e.getData());
		}
	};

	public LandscapeActor(Landscape landscape, DisplayObject ob) {
		super(ob);
		myLandscape = landscape;
		landscape.getStageModel().ticker.onTick.add(onTick);
	}

	@Override
	protected void doDispose() {
		myLandscape.getStageModel().ticker.onTick.remove(onTick);
	}

	public void tick(float dt) {
	}

	public Landscape getLandscape() {
		return myLandscape;
	}

	public DisplayObjectContainer getContainer() {
		return (DisplayObjectContainer) getContent();
	}

	public float getZ() {
		return myZ;
	}

	public void setZ(float z) {
		myZ = z;
	}

	/**
	 * The actor is scaled for its depth, so its scale is the depth's.
	 */
	public float getZScale() {
		return getScaleX();
	}

	/**
	 * Where the actor stands across the landscape.
	 */
	public float getScreenX() {
		return getX();
	}
}
