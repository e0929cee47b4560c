/*
 * Turns the horse around. When needed it first lowers the head or stops the stride through a
 * sequence of sub-scripts, then plays the "turn" track. TurnSubScriptFinishCallback starts that
 * track once the sequence is done. TurnTrackFinishCallback flips the direction and finishes the
 * script.
 */
package yo.lib.animals.horse.script;

import rs.lib.display.MovieClipPlayer;
import rs.lib.display.TrackScript;
import rs.lib.script.Script;
import rs.lib.script.SequenceScript;

import yo.lib.animals.horse.Horse;

public class HorseTurnScript extends HorseScript {

	public HorseTurnScript(Horse value) {
		super(value);
	}

	private TrackScript myTrackScript;
	
	private Script.Callback onSubScriptFinish = new TurnSubScriptFinishCallback(this);

	private Script.Callback onTrackScriptFinish = new TurnTrackFinishCallback(this);

	@Override
	protected void doStart() {
		SequenceScript s = new SequenceScript();
		Horse horse = getHorse();
		// A head-down horse first runs a head script with direction 3. Otherwise a horse with a
		// nonzero firstLeg first runs a stop script. At most one of the two is added.
		if (horse.headDown) {
			HorseHeadScript hhs = new HorseHeadScript(getHorse());
			hhs.direction = 3;
			s.add(hhs);
		}
		else if (horse.firstLeg != 0)
			s.add(new HorseStopScript(horse));
		
		// An empty sequence skips straight to the turn track.
		if (s.getLength() == 0)
			startTrack();
		else
			runSubScript(s, this.onSubScriptFinish);
	}
	
	@Override
	protected void doFinish() {
		if (this.myTrackScript != null) {
			this.myTrackScript.cancel();
			this.myTrackScript = null;
		}
		
		// controlPoint runs on every finish, whether cancelled or not.
		this.getHorse().controlPoint();
	}

	final void startTrack() {
		Horse horse = getHorse();
		if (horse.isDisposed()) throw new RuntimeException("disposed, horse.script=" + horse.getScript());
		MovieClipPlayer track = horse.getTrackStack().getTrackByName("turn");
		horse.getTrackStack().selectTrack(track);
		
		this.myTrackScript = new TrackScript(track);
		this.myTrackScript.setPlay(this.isPlay());
		this.myTrackScript.onFinishCallback = this.onTrackScriptFinish;
		this.myTrackScript.start();
		
	}

	@Override
	protected void doPlay(boolean value) {
		if (this.myTrackScript != null) this.myTrackScript.setPlay(value);
	}
}
