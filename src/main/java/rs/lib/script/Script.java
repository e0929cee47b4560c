/*
 * Base class for scripts that are started, may tick, and end through finish() or cancel(), which
 * calls onFinishCallback and dispatches a "finish" ScriptEvent on onFinishSignal. Subclasses hook
 * into doStart, doTick, doPlay, doCancel and doFinish. A script runs at most one sub-script at a
 * time and ticks it, pauses it and cancels it along with itself. A Ticker set before start drives
 * tick() from its events, and each instance takes its uin from a static counter.
 */
package rs.lib.script;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.time.Ticker;

public class Script {

	public static final String EVENT_FINISH = "finish";

	// incremented for every new script, source of the uin
	private static float ourCounter = 0;

	public interface Callback {
		public void onEvent (Script script);
	}

	protected Script mySubScript;
	Callback mySubScriptOnFinish;
	protected boolean myIsCancelled = false;
	public boolean myIsRunning = false;
	protected boolean myStarted = false;
	public Callback onFinishCallback;
	protected Ticker myTicker;
	protected boolean myIsPlay = true;
	public Signal onFinishSignal;

	/**
	 * A single event object is reused for every finish dispatch of this script.
	 */
	private ScriptEvent myTempFinishEvent = new ScriptEvent(this, EVENT_FINISH);
    private float myUin = 0;

    public Script () {
        myUin = ourCounter++;
        onFinishSignal = new Signal();
    }

	protected void doStart () {

	}

	protected void doCancel () {

	}

	protected void doFinish () {

	}

	/**
	 * Starting a script that is already running logs a stack trace, cancels it and then starts it
	 * again; the ticker listener is added only after doStart.
	 */
	public void start () {
		if (myIsRunning) {
			D.severeStackTrace("Script is already running, cancelled.");
			cancel();
		}
		myStarted = true;
		myIsCancelled = false;
		myIsRunning = true;
		doStart();
		if (myTicker != null) myTicker.onTick.add(onTickerTick);
	}

	/**
	 * Cancelling twice only logs. Cancelling a script that never started marks it cancelled and
	 * notifies listeners at once, without doCancel or doFinish. Cancelling a running script
	 * cancels a running sub-script, calls doCancel and then finish(). A script that started and is
	 * no longer running is left as is.
	 */
	public void cancel () {
		if (myIsCancelled) {
			D.severe("Script.cancel(), already cancelled, this=" + this);
		} else if (!myStarted) {
			myIsCancelled = true;
			if (onFinishCallback != null) onFinishCallback.onEvent(this);
			onFinishSignal.dispatch(myTempFinishEvent);
		} else if (myIsRunning) {
			myIsCancelled = true;
			if (mySubScript != null && mySubScript.isRunning()) {
				mySubScript.cancel();
			}
			doCancel();
            // Checked again because doCancel may already have called finish().
            if (myIsRunning) finish();
		}
	}

	public void finish () {
		// The ticker listener is removed even when the script is not running.
		if (myTicker != null) myTicker.onTick.remove(onTickerTick);
		if (!myIsRunning) {
			D.severe("Script.finish(), unexpected call, the script is not running");
		} else {
			myIsRunning = false;
			doFinish();
			if (onFinishCallback != null) onFinishCallback.onEvent(this);
			onFinishSignal.dispatch(myTempFinishEvent);
		}
	}

	public boolean isRunning () {
		return myIsRunning;
	}

	public boolean isCancelled () {
		return myIsCancelled;
	}

	/**
	 * While paused, neither the sub-script nor doTick runs; the sub-script ticks before this
	 * script's own doTick.
	 */
	public void tick (float t) {
		if (myIsPlay) {
			if (mySubScript != null) mySubScript.tick(t);
			doTick(t);
		}
	}
	protected void doTick (float t) {

	}

	private EventListener onTickerTick = new EventListener() {
		@Override
		public void onEvent(Event e) {
			tick((Float)e.data);
		}
	};

	/**
	 * Refused while running, because start() added the listener to the old ticker and finish()
	 * removes it from the current one.
	 */
	public void setTicker (Ticker ticker) {
		if (myIsRunning) {
			D.severe("Script is already running, skipped, script=" + this);
		} else if (myTicker != ticker) {
			myTicker = ticker;
		}
	}

	public void setPlay (boolean playFlag) {
		if (myIsPlay != playFlag) {
			myIsPlay = playFlag;
			if (mySubScript != null) mySubScript.setPlay(playFlag);
			doPlay(playFlag);
		}
	}
	public boolean isPlay () {
		return myIsPlay;
	}
	protected void doPlay (boolean playFlag) {

	}

	public void runSubScript (Script script) {
		runSubScript(script, null);
	}

	/**
	 * Any earlier sub-script is cancelled first. The new one's onFinishCallback is overwritten
	 * with handleSubScriptOnFinish, which clears mySubScript and passes on callback only after a
	 * normal finish.
	 */
	protected void runSubScript (Script script, Callback callback) {
		if (script == null) {
			D.severe("Script.runSubScript(), script missing");
		} else {
			if (mySubScript != null) {
				mySubScript.cancel();
				mySubScript = null;
			}
			mySubScriptOnFinish = callback;
			mySubScript = script;
			mySubScript.onFinishCallback = handleSubScriptOnFinish;
			mySubScript.start();
			// Checked again because a sub-script that finishes inside start() has already cleared
			// mySubScript through handleSubScriptOnFinish.
			if (mySubScript != null) mySubScript.setPlay(isPlay());
		}
	}

	private Callback handleSubScriptOnFinish = new SubScriptFinishCallback(this);

	public boolean isStarted () {
		return myStarted;
	}
	/**
	 * Also true for a script that is still running, since only the started and cancelled flags are
	 * checked.
	 */
	public boolean isComplete () {
		return isStarted() && !isCancelled();
	}

    public float getUin () {return myUin;}

    public static class ScriptEvent extends Event {
        public Script script;
        public ScriptEvent (Script script, String type) {
            super(type);
            this.script = script;
        }
    }
}
