/*
 * Lowers or raises a horse's head by playing the head_down track forward or backward, first
 * stopping any stride in progress. It finishes at once when the head already matches the requested
 * direction. On a normal finish it records the new pose in headDown and reports a control point. A
 * cancelled run leaves headDown unchanged.
 */
package yo.lib.animals.horse.script;

import rs.lib.display.MovieClipPlayer;
import rs.lib.display.TrackScript;
import rs.lib.script.Script;
import rs.lib.script.SequenceScript;

import yo.lib.animals.horse.Horse;

public class HorseHeadScript extends HorseScript {

	// 4 lowers the head, any other value raises it
	public int direction = 3;

	private TrackScript myTrackScript;

	public HorseHeadScript (Horse horse) {
		super(horse);
	}

	private Callback onSubScriptFinish = new Callback() {
		@Override
		public void onEvent (Script subScript) {
			startTrack();
		}
	};	

	@Override
	protected void doStart () {
		Horse horse = getHorse();

		// Example: direction 3 with headDown false means the head is already up, so nothing plays.
		if (horse.headDown == (direction == 4))
			finish();
		else {
			SequenceScript seq = new SequenceScript();
			if (horse.firstLeg != 0) {
				seq.add(new HorseStopScript(horse));
			}

			if (seq.getLength() != 0)
				runSubScript(seq, onSubScriptFinish);
			else
				startTrack();
		}
	}

	final void startTrack () {
		Horse horse = getHorse();
		if (horse.isDisposed())
			throw new RuntimeException("disposed, horse.script=" + horse.getScript());

		MovieClipPlayer p = getHorse().getTrackStack().selectTrackByName("head_down");
		// One track serves both moves: forward play lowers the head and backward play raises it.
		if (direction == 4)
			p.setForward(true);
		else
			p.setForward(false);
		myTrackScript = new TrackScript(p);
		myTrackScript.setPlay(isPlay());
		myTrackScript.onFinishCallback = onTrackScriptFinish;
		myTrackScript.start();
	}

	@Override
	protected void doPlay (boolean flag) {
		if (myTrackScript != null)
			myTrackScript.setPlay(flag);
	}

	private Callback onTrackScriptFinish = new Callback() {
		@Override
		public void onEvent (Script subScript) {
			// The running check keeps a track that ends after the script has already finished from
			// calling finish again.
			if (myIsRunning)
				finish();
		}
	};

	@Override
	protected void doFinish () {
		if (myTrackScript != null)
			myTrackScript.cancel();
		if (!isCancelled()) {
			Horse h = getHorse();
			h.headDown = (direction == 4);
			h.controlPoint();
		}		
	}
}
