/*
 * Starts every added script together, each given this script's play state, and hooks the finish
 * listener onto each child; cancel unhooks and cancels them all.
 */
package rs.lib.script;

import java.util.ArrayList;

import rs.lib.event.EventListener;

/**
 * Runs all children at once and finishes when the last of them has finished.
 */
public class ParallelScript extends Script {
	ArrayList<Script> myChildren = new ArrayList<Script>();
	boolean myIsStarting = false;

	EventListener onChildFinish = new ParallelChildFinishListener(this);

	public void add(Script script) {
		myChildren.add(script);
	}

	@Override
	protected void doStart() {
		myIsStarting = true;
		for (Script script : new ArrayList<Script>(myChildren)) {
			script.onFinishSignal.add(onChildFinish);
			// Children take the parent's current play state before they start.
			script.setPlay(isPlay());
			script.start();
		}
		myIsStarting = false;
		// An empty script finishes at once instead of waiting for a child.
		if (myChildren.size() == 0) finish();
	}

	@Override
	protected void doCancel() {
		for (Script script : new ArrayList<Script>(myChildren)) {
			// The listener is removed before cancel, so a finish a child reports while cancelling
			// does not reach this script.
			script.onFinishSignal.remove(onChildFinish);
			script.cancel();
		}
		myChildren.clear();
	}

	@Override
	protected void doPlay(boolean playFlag) {
		for (Script script : myChildren) script.setPlay(playFlag);
	}
}
