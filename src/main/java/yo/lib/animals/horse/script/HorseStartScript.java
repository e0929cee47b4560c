/*
 * Plays the opening half-step of a walk from a standing pose while sliding the horse horizontally
 * on a 33 ms timer. If a leg is already set, it does nothing and finishes. When the track ends
 * normally, firstLeg becomes 1 and the horse receives a control point.
 */
package yo.lib.animals.horse.script;

import rs.lib.D;
import rs.lib.display.MovieClipPlayer;
import rs.lib.display.TrackScript;
import rs.lib.event.EventListener;
import rs.lib.event.Event;
import rs.lib.script.Script;
import rs.lib.util.Timer;

import yo.lib.animals.horse.Horse;

public class HorseStartScript extends HorseScript {

	private TrackScript myTrackScript;
	float myDx = 1;
	private int myFirstLeg;

	public HorseStartScript (Horse actor) {
		super(actor);
		// Only leg 1 is ever used; no member here changes it.
		myFirstLeg = 1;	
	}

	@Override
	protected void doStart() {
		if (getHorse().firstLeg != 0) {
			finish();
		} else {
			// Direction 1 moves toward negative x. Example: bodyScale 0.5 with direction 1 gives
			// mx = -5.
			float mx = (getHorse().getDirection() == 1) ? -10 : 10; 
			mx *= getHorse().bodyScale;

			String name; 
			if (getHorse().headDown)
				name = (myFirstLeg == 1) ? "start_walk_head_down_left" : "start_walk_head_down_right";
			else 
				name = (myFirstLeg == 1) ? "start_walk_left" : "start_walk_right";

			MovieClipPlayer p = getHorse().getTrackStack().selectTrackByName(name);
			myTrackScript = new TrackScript(p);
			myTrackScript.onFinishCallback = onTrackScriptFinish;
			myTrackScript.setPlay(isPlay());
			myTrackScript.start();

			myTimer = new Timer(33);
			// Each tick's share of the step distance. Example: mx 10, a 33 ms delay and slowFactor
			// 1 move the horse about 0.30 units per tick.
			myDx = mx / myTimer.getDelay() / D.slowFactor;
			myTimer.onTick.add(tick);
			validateTimer();
		}
	}

	@Override
	protected void doPlay (boolean flag) {
		if (myTrackScript != null) {
			myTrackScript.setPlay(flag);
			validateTimer();
		}
	}

	private Callback onTrackScriptFinish = new Callback() {
		@Override
		public void onEvent (Script subScript) {
			if (myIsRunning)
				finish();
		}
	};

	private Timer myTimer;

	private EventListener tick = new EventListener() {
		@Override
		public void onEvent (Event e) {
			// The horse slides only while it is idle.
			if (myActor.isIdle())
				myActor.setX(myActor.getX() + myDx);
		}
	};

	@Override
	protected void doFinish () {
		if (myTimer != null) {
			myTimer.stop();
			myTimer.onTick.remove(tick);
			myTimer = null;
		}

		// myTrackScript stays null when doStart finished early because a leg was already set.
		if (myTrackScript != null)
			myTrackScript.cancel();

		// A cancelled start, or one that found a leg set and took no step, leaves firstLeg as it
		// was.
		if (!isCancelled() && myTrackScript != null) {
			getHorse().firstLeg = myFirstLeg;	
			getHorse().controlPoint();
		}		
	}

	private void validateTimer () {
		myTimer.setPlay(myIsPlay);
	}

}
