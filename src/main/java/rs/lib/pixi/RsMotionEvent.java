package rs.lib.pixi;

import rs.lib.event.Event;

/**
 * A touch on the stage: the MotionEvent action and the point in stage coordinates.
 */
public class RsMotionEvent extends Event {
	public static final String MOTION = "motion";

	public int action;
	public float x;
	public float y;

	public RsMotionEvent(int action, float x, float y) {
		super(MOTION);
		this.action = action;
		this.x = x;
		this.y = y;
	}
}
