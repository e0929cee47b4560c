/*
 * Checks CompositeTask scheduling and error handling, Task.doNeed skipping, listener removal
 * during a Signal dispatch, and Timer repeats with pausing. ManualTask finishes only when the test
 * calls done or errorFinish, so each step is driven by hand and checked synchronously. The timer
 * test advances the looper's virtual clock.
 */
package rs.lib.task;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rs.lib.Loop;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {
	@Test
	public void compositeWaitsForChildrenAddedWhileRunning() {
		CompositeTask composite = new CompositeTask();
		ManualTask a = new ManualTask();
		ManualTask late = new ManualTask();
		// Added by a's listener, which comes before the composite's.
		a.onFinishSignal.add(e -> composite.add(late));
		composite.add(a);
		composite.start();
		a.done();
		// A child added to a running composite starts at once, and the composite waits for it as
		// well.
		assertTrue(late.isRunning());
		assertTrue(composite.isRunning());
		late.done();
		assertTrue(composite.isSuccess());
	}

	@Test
	public void successiveChildWaitsAndErrorsPropagate() {
		CompositeTask composite = new CompositeTask();
		ManualTask first = new ManualTask();
		ManualTask second = new ManualTask();
		ManualTask ignored = new ManualTask();
		composite.add(first);
		// The "successive" child starts only after the children added before it finish.
		composite.add(second, false, "successive");
		// The flag true lets this child's error be ignored, so its failure neither ends nor fails
		// the composite.
		composite.add(ignored, true);
		composite.start();
		assertFalse(second.isRunning());
		ignored.errorFinish(new Exception("ignored"));
		first.done();
		assertTrue(second.isRunning());
		Exception error = new Exception("second");
		second.errorFinish(error);
		// The composite keeps the failing child's own exception object.
		assertSame(error, composite.getError());
		assertFalse(composite.isSuccess());
	}

	@Test
	public void cancelReachesRunningChildrenAndDoNeedSkips() {
		CompositeTask composite = new CompositeTask();
		ManualTask child = new ManualTask();
		composite.add(child);
		composite.start();
		composite.cancel();
		assertTrue(child.isCancelled());
		assertTrue(composite.isCancelled());

		Task notNeeded = new Task() {
			@Override
			protected boolean doNeed() {
				return false;
			}

			@Override
			protected void doStart() {
				fail();
			}
		};
		notNeeded.start();
		assertTrue(notNeeded.isSuccess());
	}

	@Test
	public void listenersMayRemoveThemselvesOrOthers() {
		Signal signal = new Signal();
		ArrayList<String> log = new ArrayList<>();
		EventListener[] second = new EventListener[1];
		EventListener first = new EventListener() {
			@Override
			public void onEvent(rs.lib.event.Event e) {
				log.add("first");
				// Removing itself and the second listener during the first dispatch means second
				// is called neither in that dispatch nor in the next.
				signal.remove(this);
				signal.remove(second[0]);
			}
		};
		second[0] = e -> log.add("second");
		signal.add(first);
		signal.add(second[0]);
		signal.dispatch(null);
		signal.dispatch(null);
		assertEquals("[first]", log.toString());
	}

	@Test
	public void timerStopsAfterItsRepeatCountAndPauses() {
		// Fires every 100 ms, at most twice.
		Timer timer = new Timer(100, 2);
		int[] ticks = new int[1];
		timer.onTick.add(e -> ticks[0]++);
		timer.setPlay(true);
		// By 150 ms one tick has fired. The 500 ms paused adds none, and a paused timer reports
		// not running.
		Loop.idleFor(150);
		timer.setPlay(false);
		Loop.idleFor(500);
		assertEquals(1, ticks[0]);
		assertFalse(timer.isRunning());
		timer.setPlay(true);
		// After resuming, the second and last tick fires and the timer stops.
		Loop.idleFor(500);
		assertEquals(2, ticks[0]);
		assertFalse(timer.isRunning());
	}
}
