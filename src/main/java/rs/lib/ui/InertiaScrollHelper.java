/*
 * Turns touch drags into an inertia scroll. Samples taken between touchBegin and touchDrag give a
 * swipe speed when start is called. A 16 ms timer then moves by that speed, shrinks it each tick
 * and dispatches an InertiaEvent with the distance on onStep. With vertical orientation the x and
 * y axes are swapped, so "x" always means the scroll axis.
 */
package rs.lib.ui;

import android.view.MotionEvent;

import java.util.ArrayList;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.pixi.Point;
import rs.lib.util.RsUtil;
import rs.lib.util.Timer;

public class InertiaScrollHelper {
	public Signal onStep = new Signal();

	float myInertiaVx = 0;
	Timer myInertiaTimer;
	long myLastScrollMs = -1;
	
	private ArrayList<Drag> myDragQueue;
	private String myOrientation = "horizontal";
	private boolean myIsHorizontal = true;

	private EventListener tick = new EventListener() {
		
		@Override
		public void onEvent(Event e) {
			// Distance is elapsed time times speed: a 16 ms tick at 2 px/ms gives 32 px.
			long ms = System.currentTimeMillis();
			long dms = ms - myLastScrollMs;
			myLastScrollMs = ms;
			
			float dx = dms * myInertiaVx;
			
			// Decay is per tick, not per ms. From 2 px/ms the speed drops below 0.1 on the 36th
			// tick, because 0.92^36 < 0.05. The step computed on that tick is not dispatched.
			myInertiaVx *= 0.92f;
			if (Math.abs(myInertiaVx) < 0.1) {
				myInertiaTimer.stop();
				return;
			}

			onStep.dispatch(new InertiaEvent(dx));
		}
	};

	public InertiaScrollHelper() {
		myInertiaTimer = new Timer(16);
		myInertiaTimer.onTick.add(tick);
	}
	
	public void dispose() {
		myInertiaTimer.onTick.remove(tick);
		myInertiaTimer.stop();
		myInertiaTimer = null;
	}

	public void touchBegin(MotionEvent e) {
		// Each touch starts a fresh queue; its first sample has dx and dt of 0.
		myDragQueue = new ArrayList<Drag>();
		Point p = new Point(myIsHorizontal ? e.getX() : e.getY(), myIsHorizontal ? e.getY() : e.getX());
		long ms = System.currentTimeMillis();
		myDragQueue.add(new Drag(ms, p));
	}

	public void touchDrag(MotionEvent e) {
		if (myDragQueue == null) return;

		long ms = System.currentTimeMillis();
		Point p = new Point(myIsHorizontal ? e.getX() : e.getY(), myIsHorizontal ? e.getY() : e.getX());
		Drag drag = new Drag(ms, p);

		Drag lastDrag = myDragQueue.get(myDragQueue.size() - 1);
		if (lastDrag != null) {
			// Each sample stores its movement and time since the previous sample, so sums over the
			// queue give total distance and time.
			drag.dx = p.x - lastDrag.point.x;
			drag.dt = ms - lastDrag.ms;
			myDragQueue.add(drag);
		}
	}

	/**
	 * Drops samples 150 ms or older, which changes the queue, then sums dx and dt over the rest.
	 * Below 20 ms in total it returns 0. Otherwise it returns v²/2 carrying the sign of v, with v
	 * = sumX/dt: 60 px over 30 ms gives v = 2 and a result of 2; -1 gives -0.5.
	 */
	public float findSwipeVx() {
		float inertiaVx;
		long ms = System.currentTimeMillis();
		// Only drags from the last 150 ms count towards the swipe speed
		while (myDragQueue.size() != 0 && ms - myDragQueue.get(0).ms >= 150) {
			myDragQueue.remove(0);
		}
		
		if (myDragQueue.size() != 0) {
			long sumX = 0;
			long dt = 0;
			for (int i = 0; i < myDragQueue.size(); i++) {
				Drag drag = myDragQueue.get(i);
				sumX += drag.dx;
				dt += drag.dt;
			}
			inertiaVx = 0;

			if (dt >= 20) {
				float v = (float) sumX / dt;
				inertiaVx = (float) (v * v * 0.5 * (v > 0 ? 1 : -1));
			}
		}
		else {
			inertiaVx = 0;
		}
		
		return inertiaVx;
	}
	
	public void start() {
		// Without a touchBegin there are no samples and inertia does not start.
		if (myDragQueue == null) return;

		myInertiaVx = findSwipeVx();

		// Sets the reference time so the first tick measures from the start.
		myLastScrollMs = System.currentTimeMillis();

		myInertiaTimer.start();
	}

	public void stop() {
		myInertiaVx = 0;
		myInertiaTimer.stop();
	}

	public void setOrientation(String value) {
		if (!RsUtil.equal(myOrientation, value)) {
			myOrientation = value;
			// Any value other than "vertical", null included, counts as horizontal.
			myIsHorizontal = !RsUtil.equal(myOrientation, "vertical");
		}
	}
	
	static class Drag {
		long ms;
		Point point;
		float dx = 0;
		long dt = 0;

		Drag(long ms, Point point) {
			this.ms = ms;
			this.point = point;
		}
	}

	public static class InertiaEvent extends Event {
		public float dx;
		public InertiaEvent(float dx) {
			super("inertia");
			this.dx = dx;
		}
	}
}
