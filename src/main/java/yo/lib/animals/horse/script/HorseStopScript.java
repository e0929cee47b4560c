/*
 * Plays the horse's stop track while a 33 ms timer slides the horse sideways on each tick. doStart
 * creates the track script and the timer. The track's finish callback calls finish. doFinish stops
 * and drops both, then clears firstLeg and calls controlPoint on the horse unless the script was
 * cancelled.
 */
package yo.lib.animals.horse.script;

import rs.lib.D;
import rs.lib.display.TrackScript;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.script.Script;
import rs.lib.util.Timer;

import yo.lib.animals.horse.Horse;

public class HorseStopScript extends HorseScript {
	private Timer myTimer = null;
	private TrackScript myTrackScript = null;
	/**
	 * The x change is wrapped in beginPivotChange/endPivotChange, and the actor is re-placed in
	 * the landscape after each move.
	 */
	private EventListener tick = new EventListener() { public void onEvent(Event e) {
		float dx = myDx;
		beginPivotChange();
		HorseStopScript.this.myActor.setX(myActor.getX() + dx);
		HorseStopScript.this.myActor.teleportLandscapeAnimal();
		endPivotChange();
	}};
	
	private Script.Callback onTrackScriptFinish = new HorseStopFinishCallback(this);

	public HorseStopScript(Horse a) { super(a); }
	
	float myDx = 1;
	
	@Override
	protected void doStart() {
		// A zero firstLeg ends the script at once without creating a track or a timer, so doFinish
		// finds both null.
		if (getHorse().firstLeg == 0) { finish(); return; }
		float dx = getHorse().getRole() == 1 ? 10 : 25;
		// With the head down the distance is 8 for either role.
		if (getHorse().headDown) dx = getHorse().getRole() == 1 ? 8 : 8;
		
		if (getHorse().getDirection() == 1) dx = -dx;
		this.myTrackScript = getHorse().createStopTrackScript();
		this.myTrackScript.onFinishCallback = this.onTrackScriptFinish;
		this.myTrackScript.setPlay(this.isPlay());
		this.myTrackScript.start();

		this.myTimer = new Timer(33);
		// Each tick adds myDx. With dx 25 and a slowFactor of 1, the horse moves about 0.76 units
		// per 33 ms tick.
		this.myDx = dx / this.myTimer.getDelay() / D.slowFactor;

		this.myTimer.onTick.add(this.tick);
		this.validateTimer();
	}
	
	@Override
	protected void doPlay(boolean value) {
		if (this.myTrackScript == null) return;
		this.myTrackScript.setPlay(value);
		this.validateTimer();
	}
	
	private void validateTimer() {
		this.myTimer.setPlay(this.myIsPlay);
	}

	@Override
	protected void doFinish() {
		if (this.myTimer != null) {
			this.myTimer.stop();
			this.myTimer.onTick.remove(this.tick);
			this.myTimer = null;
		}

		if (this.myTrackScript != null) {
			this.myTrackScript.cancel();
			this.myTrackScript = null;
		}
		
		// A cancelled script leaves firstLeg and the control point untouched.
		if (isCancelled()) return;
		getHorse().firstLeg = 0;

		getHorse().controlPoint();

	}
}
