/*
 * Checks the speed a swipe leaves and how it decays. A drag's speed comes from the distance and
 * time between the touchBegin and touchDrag events, and start() turns it into onStep events whose
 * dx shrinks until they stop. Loop.idleFor advances the clock the events are stamped with, so each
 * wait sets the drag's duration.
 */
package rs.lib.ui;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rs.lib.Loop;

// Instrumented so that its clock is the looper's.
@Config(instrumentedPackages = "rs.lib.ui")
@RunWith(RobolectricTestRunner.class)
public class InertiaScrollHelperTest {
	/**
	 * Builds a move event stamped with the current uptime, so the gap between two calls equals the
	 * looper time idled between them.
	 */
	private static MotionEvent at(float x, float y) {
		return MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0);
	}

	@Test
	public void swipeSpeedDecaysIntoSteps() {
		InertiaScrollHelper helper = new InertiaScrollHelper();
		ArrayList<Float> steps = new ArrayList<>();
		// Each step event is cast to InertiaEvent so that its dx can be recorded in order.
		helper.onStep.add(e -> steps.add(((InertiaScrollHelper.InertiaEvent) e).dx));
		helper.touchBegin(at(0, 5));
		Loop.idleFor(25);
		helper.touchDrag(at(50, 5));
		// 50 px in 25 ms is 2 px/ms, squared and halved.
		assertEquals(2, helper.findSwipeVx(), 0.001);
		helper.start();
		Loop.idleFor(2000);
		assertFalse(steps.isEmpty());
		// The first step is larger than the last and the last is still positive, so the motion
		// slows without reversing.
		assertTrue(steps.get(0) > steps.get(steps.size() - 1));
		assertTrue(steps.get(steps.size() - 1) > 0);
		int count = steps.size();
		// Another second adds no step, so the inertia ended within the first 2000 ms.
		Loop.idleFor(1000);
		assertEquals(count, steps.size());
	}

	@Test
	public void slowOrStaleDragsGiveNoSpeed() {
		InertiaScrollHelper helper = new InertiaScrollHelper();
		helper.setOrientation("vertical");
		// In vertical mode only y counts: the drag goes from 0 to -40 in 10 ms.
		helper.touchBegin(at(5, 0));
		Loop.idleFor(10);
		helper.touchDrag(at(5, -40));
		// Under 20 ms of drag.
		assertEquals(0, helper.findSwipeVx(), 0);
		Loop.idleFor(30);
		helper.touchDrag(at(5, -80));
		// From 0 to -80 in 40 ms is -2 px/ms; squared and halved gives 2, and the sign is kept:
		// -2.
		assertEquals(-2, helper.findSwipeVx(), 0.001);
		Loop.idleFor(200);
		// With 200 ms since the last drag, the drag is stale and gives no speed.
		assertEquals(0, helper.findSwipeVx(), 0);
	}
}
