package rs.lib.actor;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.script.Script;
import rs.lib.util.Timer;

/**
 * Runs the actor from one side, left or right, to the other at vx pixels per ms, then finishes.
 * A positive vx runs from left to right, a negative one from right to left.
 */
public class ActorHorizontalRunScript extends Script {
	public float left = 0;
	public float right = 0;
	public float vx = 0.1f;

	private Actor2d myActor;
	private Timer myTimer = new Timer(33);

	public ActorHorizontalRunScript(Actor2d actor) {
		myActor = actor;
	}

	@Override
	protected void doStart() {
		myActor.setX(vx > 0 ? left : right);
		myTimer.onTick.add(tick);
		myTimer.setPlay(isPlay());
		myTimer.start();
	}

	@Override
	protected void doFinish() {
		myTimer.onTick.remove(tick);
		myTimer.stop();
	}

	@Override
	protected void doPlay(boolean flag) {
		myTimer.setPlay(flag);
	}

	private EventListener tick = new EventListener() {
		@Override
		public void onEvent(Event e) {
			float x = myActor.getX() + vx * myTimer.getDelay();
			myActor.setX(x);
			if (vx > 0 ? x >= right : x <= left) finish();
		}
	};

	public Actor2d getActor() {
		return myActor;
	}
}
