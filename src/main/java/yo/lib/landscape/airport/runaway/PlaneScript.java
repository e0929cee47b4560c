package yo.lib.landscape.airport.runaway;

import rs.lib.actor.Actor2d;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.script.Script;
import rs.lib.sound.RsSoundPool;
import rs.lib.util.Timer;

/**
 * A plane taking off or landing along the runway, against the wind: a takeoff rolls along the
 * first half of the land's width and climbs over the second; a landing comes down over the first
 * half and rolls out over the second. It finishes past the land's end, the plane still there.
 */
public class PlaneScript extends Script {
	/**
	 * Pixels per ms.
	 */
	private static final float SPEED = 0.2f;
	/**
	 * Vector units the plane climbs from the runway.
	 */
	private static final float HEIGHT = 120;

	public boolean isLanding = false;

	private PlanePart myPlane;
	private Timer myTimer = new Timer(33);
	private float myWidth;
	private float myRunwayY;
	private boolean myIsLeft;

	private EventListener tick = new EventListener() {
		@Override
		public void onEvent(Event e) {
			Actor2d actor = myPlane.getActor();
			float x = actor.getX() + (myIsLeft ? -SPEED : SPEED) * myTimer.getDelay();
			actor.setX(x);
			float k = Math.max(0, Math.min(1, myIsLeft ? 1 - x / myWidth : x / myWidth));
			float air = isLanding ? Math.max(0, 1 - 2 * k) : Math.max(0, 2 * k - 1);
			actor.setY(myRunwayY - air * HEIGHT * myPlane.getVectorScale());
			if (k == 1) finish();
		}
	};

	public PlaneScript(PlanePart plane) {
		myPlane = plane;
	}

	@Override
	protected void doStart() {
		PlanesPart planes = (PlanesPart) myPlane.myParent.myParent;
		Actor2d actor = myPlane.getActor();
		myWidth = myPlane.getLandscape().getLand().getWidth();
		myRunwayY = actor.getY();
		myIsLeft = planes.toFlyLeft();
		actor.getContent().setScaleX(myIsLeft ? -1 : 1);
		actor.setX(myIsLeft ? myWidth : 0);
		tick.onEvent(null);
		RsSoundPool pool = planes.getSoundPool();
		if (pool != null) pool.requestSound("yolib/airplane").start();
		myTimer.onTick.add(tick);
		myTimer.setPlay(isPlay());
		myTimer.start();
	}

	@Override
	protected void doFinish() {
		myTimer.stop();
		myTimer.onTick.remove(tick);
	}

	@Override
	protected void doPlay(boolean value) {
		myTimer.setPlay(value);
	}

	public PlanePart getPlane() {
		return myPlane;
	}
}
