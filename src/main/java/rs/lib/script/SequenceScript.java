/*
 * Runs child scripts one after another in the order they were added, each one optionally after a
 * delay. startNextChild takes the first queued item and either starts it at once or waits on a
 * shared Timer whose tick listener starts it. CurrentChildFinishListener calls startNextChild
 * again when a child ends, and an empty queue finishes the sequence. Items are removed as they
 * start, so getLength counts only the children still waiting.
 */
package rs.lib.script;

import java.util.ArrayList;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.util.Timer;

public class SequenceScript extends Script {
	Timer myTimer;
	private ArrayList<Item> myChildren = new ArrayList<Item>();
	Script myCurrentChild;

	protected void doStart () {
		startNextChild();
	}

	protected void doFinish () {
		if (myTimer != null) {
			myTimer.stop();
			myTimer.onTick.remove(tick);
			myTimer = null;
		}
	}

	protected void doCancel () {
		if (myCurrentChild != null) {
			Script script = myCurrentChild;
			// Detached before cancel() so that the child's finish event is not handled by
			// CurrentChildFinishListener.
			myCurrentChild.onFinishSignal.remove(onCurrentChildFinish);
			myCurrentChild = null;
			script.cancel();
		}
	}

	protected void doPlay (boolean playFlag) {
		if (myTimer != null)  myTimer.setPlay(playFlag);
		if (myCurrentChild != null) myCurrentChild.setPlay(playFlag);
	}

	public void add (Script script) {
		add(script, 0);
	}
	public void add (Script script, long delay) {
		myChildren.add(new Item(script, delay));
	}

	final void startNextChild () {
		if (myChildren.size() == 0) {
			finish();
		} else {
			Item item = myChildren.remove(0);
			myCurrentChild = item.script;
			long delay = item.delay;
			if (delay == 0) {
				startChildScript();
			} else {
				if (myTimer == null) {
					// Created on first need and reused; its delay is set for each item before it
					// starts.
					myTimer = new Timer(1000, 1);
				}
				myTimer.onTick.add(tick);
				myTimer.setDelay(delay);
                myTimer.reset();
				myTimer.start();
			}
		}
	}

	final void startChildScript() {
		// The child gets this script's play state before it starts, so a paused sequence starts
		// its children paused.
		myCurrentChild.setPlay(this.isPlay());
		myCurrentChild.onFinishSignal.add(onCurrentChildFinish);
		myCurrentChild.start();
	}

	EventListener tick = new EventListener() {
		@Override
		public void onEvent(Event e) {
			// Removed first so that a later tick of the reused timer does not start the same child
			// again.
			myTimer.onTick.remove(tick);
			startChildScript();
		}
	};

	EventListener onCurrentChildFinish = new CurrentChildFinishListener(this);

	private static class Item {
		public Script script;
		public long delay;

		public Item (Script script, long delay) {
			this.script = script;
			this.delay = delay;
		}
	}

	public int getLength() {
		return myChildren.size();
	}
}
