/*
 * Makes a horse fly. After an optional stop and head change, it starts a 33 ms timer that moves
 * the horse vertically by myYSpeed and raises that speed near myGroundY, while a fast, endless
 * step animation plays. wingsFlap makes the speed negative and requests a run. That request waits
 * for the horse's next control point, or is handled at once if the horse is idle. doFinish
 * releases the control-point listener, the tick listener and the timer.
 */
package yo.lib.animals.horse.script;

import rs.lib.display.TrackScript;
import rs.lib.event.EventListener;
import rs.lib.event.Event;
import rs.lib.script.Script;
import rs.lib.script.SequenceScript;
import rs.lib.util.Timer;

import yo.lib.animals.horse.Horse;

public class HorseFlyScript extends HorseScript {

	// 0 = keep the head as it is, 4 = head down, 3 = head up
	public int headDirection = 0;		

	/**
	 * Wall-clock time of the previous tick, used to measure each tick's elapsed seconds.
	 */
	long myLastTimer;
	float myYSpeed = -2f;
	float myGroundY = 0;
	boolean myStopRequest = false;
	private boolean myRunRequest = false;
	private boolean myFly = false;
	boolean myRun = false;
	private Timer myTimer = new Timer(33); // 30fps

	private final static float GRAVITY_A = 9.8f;

	public HorseFlyScript (Horse actor) {
		super(actor);
	} 

	@Override
	protected void doStart () {
		SequenceScript seq = new SequenceScript();
		if (getHorse().firstLeg != 0) {
			seq.add(new HorseStopScript(getHorse()));
		}			
		// A head move is queued only when a direction is given and it differs from the current
		// pose.
		if (headDirection != 0 && getHorse().headDown != (headDirection == 4)) {
			HorseHeadScript hhs = new HorseHeadScript(getHorse());
			hhs.direction = headDirection;
			seq.add(hhs);
		}			
		if (seq.getLength() != 0)
			runSubScript(seq, onSubScriptFinish);
		else
			fly();			
	}

	private Callback onSubScriptFinish = new Callback() {
		@Override
		public void onEvent (Script subScript) {
			fly();
		}
	};

	final void fly () {
		myTimer.onTick.add(tick);
		// validateTimer copies the script's play state onto the timer, so a paused script starts
		// with a paused timer.
		validateTimer();
		myLastTimer = System.currentTimeMillis();
		
		getHorse().onControlPoint.add(onControlPoint);			
		myFly = true;
		run();
	}

	@Override
	protected void doFinish () {
	    getHorse().onControlPoint.remove(onControlPoint);

		myTimer.onTick.remove(tick);
		myTimer.stop();
		myTimer = null;
	}

	@Override
	protected void doPlay (boolean flag) {
	    if(flag)			
	    	myLastTimer = System.currentTimeMillis();
	    validateTimer();
	}

	private EventListener onControlPoint = new EventListener() {		
		@Override
		public void onEvent (Event e) {		
			controlPoint();
		}
	};

	final void controlPoint () {
		// Pending requests are consumed here, with a stop handled before a run.
		if (myStopRequest) {
			myStopRequest = false;
			stop();
		}
		
		if (myRunRequest) {
			myRunRequest = false;
			run();
		}		
	}

	private EventListener tick = new EventListener() {
		@Override
		public void onEvent (Event e) {
			if(!myActor.isIdle())
				return;
			
			long t1 = System.currentTimeMillis();
			float dtSec = (t1 - myLastTimer) / 1000f;
			// Capping dt at 0.1 s bounds the speed change after a long gap; a 250 ms gap counts as
			// 100 ms.
			if (dtSec > .1f)				
				dtSec = .1f;
			myLastTimer = t1;		

			myActor.setY(myActor.getY() + myYSpeed);
			float f = Math.abs(myGroundY - myActor.getY());			
			// Speed changes only within 20 units of myGroundY; farther away the horse keeps its
			// current speed. Example: 16 units away with dt 0.033 gives sqrt(16) / 20 = 0.2, times
			// 9.8 × 0.033 ≈ 0.065, which is raised to the 0.1 floor.
			if (f < 20) {
				float g = (float)(Math.sqrt(f) / 20f);
				g *= GRAVITY_A * dtSec;			
				if (g < .1f)
					g = .1f;
				else if (g > 20f)
					g = 20f;
				myYSpeed += g;
			}			
		}
	};

	public void setGroundY (float groundY) {
		myGroundY = groundY; 
	}

	public void wingsFlap () {
		if (myFly) {
			// A flap sets a negative speed, so the following ticks decrease y until the added
			// gravity turns it positive.
			myYSpeed = -5f;
			if(!myRun){
				myRunRequest = true;
			    if (myActor.isIdle()) {
			    	controlPoint();
			    }
			}
		}
	}

	private Callback onStopTrackFinish = new Callback() {
		@Override
		public void onEvent (Script subScript) {
			// firstLeg is cleared only when the stop track played to completion.
			if(subScript.isComplete())
				getHorse().firstLeg = 0;
		}
	};
	
	private void run() {
		if (!myRun) {
			SequenceScript script = new SequenceScript();
			script.add(new HorseStartScript(getHorse()));

			HorseStepScript step = new HorseStepScript(getHorse());
			step.setFps(100);
			// A step count of -1 keeps stepping until the sequence is ended from outside, and 100
			// fps is well above the step script's default of 25.
			step.setStepCount(-1);
			script.add(step);

			// myRun keeps run() from queuing a second start sequence and stop() from queuing a
			// stop when not running.
			myRun = true;

			runSubScript(script);
		}		
	}

	private void stop() {
		if (myRun) {			
			SequenceScript script = new SequenceScript();

			TrackScript ts = getHorse().createStopTrackScript();
			ts.onFinishCallback = onStopTrackFinish;
			script.add(ts);

			HorseStandIdleScript sis = new HorseStandIdleScript(getHorse());
			script.add(sis);

			myRun = false;
			
			runSubScript(script);
		}		
	}

	private void validateTimer () {
		myTimer.setPlay(myIsPlay);
	}

}
