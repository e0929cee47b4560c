/*
 * Checks script composition, mostly synchronously. SequenceScript starts its children one after
 * another, waiting out per-child delays on the looper's virtual clock. Cancellation passes both
 * ways between a sequence and its child. The tests also cover runSubScript callbacks, a
 * ParallelScript finishing on its last child, and a DelayScript paused through setPlay. logged()
 * writes each child's start and end into myLog, so the order of events is asserted as one string.
 */
package rs.lib.script;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rs.lib.Loop;
import rs.lib.time.Ticker;

@RunWith(RobolectricTestRunner.class)
public class ScriptTest {
	private final ArrayList<String> myLog = new ArrayList<>();

	private Script logged(String name) {
		Script s = new Script() {
			@Override
			protected void doStart() {
				myLog.add("start " + name);
			}
		};
		// The finish signal also fires on cancel, and isCancelled tells the two cases apart.
		s.onFinishSignal.add(e -> myLog.add((s.isCancelled() ? "cancel " : "finish ") + name));
		return s;
	}

	@Test
	public void sequenceRunsChildrenInOrderAfterTheirDelays() {
		SequenceScript seq = new SequenceScript();
		Script a = logged("a");
		Script b = logged("b");
		seq.add(a);
		seq.add(b, 500);
		seq.onFinishSignal.add(e -> myLog.add("sequence"));
		seq.start();
		// Finishing a starts the 500 ms wait before b, not b itself.
		a.finish();
		assertEquals("[start a, finish a]", myLog.toString());
		// At 499 ms b has not started; one more millisecond starts it.
		Loop.idleFor(499);
		assertFalse(b.isStarted());
		Loop.idleFor(1);
		assertTrue(b.isRunning());
		b.finish();
		// The sequence's own signal fires after b's finish listener.
		assertEquals("[start a, finish a, start b, finish b, sequence]", myLog.toString());
		assertTrue(seq.isComplete());
	}

	@Test
	public void cancellingAChildCancelsTheSequence() {
		SequenceScript seq = new SequenceScript();
		Script a = logged("a");
		seq.add(a);
		seq.add(logged("b"));
		seq.start();
		// Cancelling a child cancels the whole sequence, and b never starts.
		a.cancel();
		assertTrue(seq.isCancelled());
		assertFalse(seq.isRunning());
		assertEquals("[start a, cancel a]", myLog.toString());
	}

	@Test
	public void cancellingTheSequenceCancelsItsChildOnce() {
		SequenceScript seq = new SequenceScript();
		Script a = logged("a");
		seq.add(a);
		seq.start();
		seq.cancel();
		// The child is cancelled once, so the log holds a single "cancel a".
		assertEquals("[start a, cancel a]", myLog.toString());
		assertTrue(seq.isCancelled());
	}

	@Test
	public void subScriptCallbackSkippedWhenCancelled() {
		Script owner = new Script();
		owner.start();
		Script sub = logged("sub");
		owner.runSubScript(sub, s -> myLog.add("callback"));
		sub.finish();
		Script sub2 = logged("sub2");
		owner.runSubScript(sub2, s -> myLog.add("callback2"));
		owner.cancel();
		// The first callback is logged before the sub's own finish entry. Cancelling the owner
		// cancels the running sub2 and skips its callback.
		assertEquals("[start sub, callback, finish sub, start sub2, cancel sub2]", myLog.toString());
	}

	@Test
	public void parallelFinishesWithItsLastChild() {
		ParallelScript par = new ParallelScript();
		Script a = logged("a");
		Script b = logged("b");
		par.add(a);
		par.add(b);
		par.start();
		a.finish();
		// The parallel script stays running until its last child finishes.
		assertTrue(par.isRunning());
		b.finish();
		assertFalse(par.isRunning());
		assertTrue(par.isComplete());
	}

	@Test
	public void pausedDelayScriptWaits() {
		Ticker ticker = new Ticker();
		DelayScript delay = new DelayScript();
		delay.setTicker(ticker);
		delay.setDelay(1000);
		ticker.start();
		delay.start();
		// Paused right after start, so the 2000 ms that follow do not count toward the 1000 ms
		// delay. After resuming, 1100 ms is enough to finish it.
		delay.setPlay(false);
		Loop.idleFor(2000);
		assertTrue(delay.isRunning());
		delay.setPlay(true);
		Loop.idleFor(1100);
		assertFalse(delay.isRunning());
		assertTrue(delay.isComplete());
	}
}
