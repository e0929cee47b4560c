/*
 * Walks the horse along x. An optional turn and start sequence runs first, then a step track plays
 * while a 33 ms timer moves the horse on each tick. The walk ends when the step track finishes or
 * when, after a step, the horse has passed the target x. The step script is created once in the
 * constructor and reused. myTimer is only created in doStart, so startTrack and the timer calls in
 * doPlay rely on doStart having run first.
 */
package yo.lib.animals.horse.script;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.script.Script;
import rs.lib.script.SequenceScript;
import rs.lib.util.Timer;

import yo.lib.animals.horse.Horse;

public class HorseWalkScript extends HorseScript {
	Timer myTimer;
	private Script.Callback onSubScriptFinish = new WalkSubScriptFinishCallback(this);

	private Script.Callback handleStep = new WalkStepCallback(this);

	private EventListener tick = new EventListener() { public void onEvent(Event e) {
		float dx = myDx;
		beginPivotChange();
		HorseWalkScript.this.myActor.setX(myActor.getX() + dx);
		HorseWalkScript.this.myActor.teleportLandscapeAnimal();
		endPivotChange();
	}};

	private Script.Callback onTrackScriptFinish = new WalkTrackFinishCallback(this);

	public HorseWalkScript(Horse a) {
		super(a);
		this.myTrackScript = new HorseStepScript(this.getHorse());
	}
	
	/**
	 * 0 means no direction is required. Any other value must match the horse's facing, or a turn
	 * is queued.
	 */
	public int direction = 0;
	float myDx = 1;
	/**
	 * NaN means there is no target and checkTargetX does nothing.
	 */
	private float myTargetX = Float.NaN;
	HorseStepScript myTrackScript;
	
	@Override
	protected void doStart() {
		Horse horse = getHorse();
		// For a disposed horse the script logs and returns without a timer, so doFinish skips the
		// timer cleanup.
		if (horse.isDisposed()) { D.severeStackTrace("disposed, horse.script=" + horse.getScript() + ", myTimer=" + myTimer); return; }
		this.myTimer = new Timer(33);
		myTimer.onTick.add(tick);

		SequenceScript s = new SequenceScript();

		// A turn is also needed when the target lies behind the horse. For example, facing 2 at x
		// 100 with a target of 40 queues a turn.
		boolean needTurn = direction != 0 && horse.getDirection() != this.direction;
		if (!Float.isNaN(this.myTargetX)) {
			if (horse.getDirection() == 2 && this.myTargetX < horse.getX()) needTurn = true;
			else
			if (horse.getDirection() == 1 && this.myTargetX > horse.getX()) needTurn = true;
		}
		
		// After a turn, a start script always follows. Without a turn, a start script runs only
		// when firstLeg is zero.
		if (needTurn) {
			s.add(new HorseTurnScript(getHorse()));
			s.add(new HorseStartScript(getHorse()));
		}
		else
		if (this.getHorse().firstLeg == 0)
			s.add(new HorseStartScript(horse));
		
		
		if (s.getLength() == 0) {
			startTrack();
		}
		else
			runSubScript(s, this.onSubScriptFinish);
	}
	
	final void startTrack() {
		Horse h = getHorse();

		// Base distances are 15 or 22 by role, or 4 with the head down. The value is negated for
		// direction 1 and scaled by bodyScale. For example, role 1 facing 1 with bodyScale 0.5
		// gives -7.5, which is about -0.23 per tick at slowFactor 1.
		float dx = h.getRole() == 1 ? 15 : 22;
		if (h.headDown) dx = 4;
		
		if (h.getDirection() == 1) dx = -dx;
		dx *= h.bodyScale;
		this.myTrackScript.onFinishCallback = this.onTrackScriptFinish;
		this.myTrackScript.onStep = this.handleStep;
		
		this.myTrackScript.setPlay(isPlay());
		this.myTrackScript.start();

		this.myDx = dx / this.myTimer.getDelay() / D.slowFactor;
		validateTimer();

	}
	
	/**
	 * Called after every step. It finishes once the horse has moved past the target in its facing
	 * direction: for direction 1 when x drops below the target, otherwise when x rises above it.
	 */
	final void checkTargetX() {
		if (Float.isNaN(this.myTargetX)) return;
		Horse horse = getHorse();
		if (horse.getDirection() == 1) {
			if (horse.getX() < this.myTargetX) finish();
		}
		else
		if (horse.getX() > this.myTargetX) finish();
	}
	
	@Override
	protected void doPlay(boolean value) {
		if (!this.myTrackScript.isRunning()) return;
		this.myTrackScript.setPlay(value);
		validateTimer();
	}
	
	private void validateTimer() {
		this.myTimer.setPlay(this.myIsPlay);
	}

	@Override
	protected void doFinish() {
		if (this.myTimer != null) {
			myTimer.onTick.remove(tick);
			myTimer.stop();
			myTimer = null;
		}
		
		// The step script is kept between runs, so it is only cancelled if it is running.
		if (this.myTrackScript.isRunning()) {
			this.myTrackScript.cancel();
		}
	}

	public void setStepCount(int value) {
		this.myTrackScript.setStepCount(value);
	}

	public void setTargetX(float value) {
		this.myTargetX = value;
	}

	public void setTargetScreenX(float value) {
		// Screen x is divided by the actor's z scale to give the landscape x.
		this.setTargetX(value / myActor.getZScale());
	}

}
