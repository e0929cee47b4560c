package yo.lib.animals.horse;

import rs.lib.display.TrackScript;
import rs.lib.display.TrackStack;
import rs.lib.event.Event;
import rs.lib.event.Signal;
import rs.lib.script.Script;

import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapeActor;

/**
 * A horse on the land, drawn by its track stack: one clip per move ("walk", "walk_head_down",
 * "start_walk_left" ..., "stop", "turn", "head_down", "graze_left", "graze_right"). Its scripts
 * (HorseScript) share the state kept here and run one at a time (runScript).
 */
public class Horse extends LandscapeActor {
	/**
	 * Landscape units the body is drawn at; the moves scale with it.
	 */
	public float bodyScale = 1;
	/**
	 * The leg the walk goes on with: 0 standing, 1 left, 2 right.
	 */
	public int firstLeg = 0;
	public boolean headDown = false;
	/**
	 * The moments a move may change: a step, a head move, a stop or a turn has ended.
	 */
	public Signal onControlPoint = new Signal();

	private int myRole;
	private int myDirection = 2;
	private boolean myIsIdle = true;
	private Script myScript;

	/**
	 * role 0 splits the walk tracks at their middle for the legs, role 1 at fixed frames.
	 */
	public Horse(Landscape landscape, TrackStack trackStack, int role) {
		super(landscape, trackStack);
		myRole = role;
		name = "horse";
	}

	@Override
	protected void doDispose() {
		if (myScript != null && myScript.isRunning()) myScript.cancel();
		super.doDispose();
	}

	/**
	 * The script before is cancelled; the new one plays as the landscape does.
	 */
	public void runScript(Script script) {
		if (myScript != null && myScript.isRunning()) myScript.cancel();
		myScript = script;
		script.setPlay(myLandscape.isPlay());
		script.start();
	}

	public Script getScript() {
		return myScript;
	}

	public void setPlay(boolean value) {
		if (myScript != null && myScript.isRunning()) myScript.setPlay(value);
	}

	public void controlPoint() {
		onControlPoint.dispatch(new Event("controlPoint"));
	}

	/**
	 * The stop track for the scripts to play.
	 */
	public TrackScript createStopTrackScript() {
		return new TrackScript(getTrackStack().selectTrackByName("stop"));
	}

	/**
	 * A move that took the horse past an edge of the land brings it in again from the other side.
	 */
	public void teleportLandscapeAnimal() {
		float w = myLandscape.getLand().getWidth();
		if (w <= 0) return;
		if (getX() > w) setX(getX() - w);
		else if (getX() < 0) setX(getX() + w);
	}

	public TrackStack getTrackStack() {
		return (TrackStack) getContent();
	}

	public int getRole() {
		return myRole;
	}

	public int getDirection() {
		return myDirection;
	}

	/**
	 * 1 faces smaller x (the tracks drawn mirrored), 2 greater x.
	 */
	public void setDirection(int value) {
		myDirection = value;
		getContent().setScaleX(value == 1 ? -1 : 1);
	}

	/**
	 * An idle horse stands free: the scripts move it and lift it only then.
	 */
	public boolean isIdle() {
		return myIsIdle;
	}

	public void setIdle(boolean value) {
		myIsIdle = value;
	}
}
