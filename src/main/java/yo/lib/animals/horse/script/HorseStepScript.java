/*
 * Plays the walk track one half-stride at a time, alternating the leading leg. At each clip end it
 * flips firstLeg, limits the track to the frames for the new leg, reports a control point and
 * calls onStep. It then replays the clip, counts down, or finishes. A step count of -1 walks until
 * stopped from outside; 0 is logged as an error and finishes at once.
 */
package yo.lib.animals.horse.script;

import rs.lib.D;
import rs.lib.display.MovieClipPlayer;
import rs.lib.display.TrackStack;

import yo.lib.animals.horse.Horse;

public class HorseStepScript extends HorseScript {

	private MovieClipPlayer myTrack;
	public Callback onStep;

	int myStepCount = -1;
	private int myFps = 25;

	public HorseStepScript (Horse actor) {
		super(actor);
	}

	@Override
	protected void doStart () {
		Horse horse = getHorse();
		if (horse.isDisposed())
			throw new RuntimeException("disposed, horse.script=" + horse.getScript());

		TrackStack trackStack = horse.getTrackStack();

		if (myStepCount == 0) {
			D.severe("HorseStepScript.doStart(), unexpected step count=" + myStepCount);
			finish();
		} else {			
			MovieClipPlayer p = trackStack.selectTrackByName(horse.headDown ? "walk_head_down" : "walk");
			updateTrackForFirstLeg(p);
			// Example: myFps 100 with a slowFactor of 2 plays at 50 fps.
			p.setFps((int)(myFps / D.slowFactor));
			p.onClipEnd = handleClipEnd;
			p.setPlay(isPlay());

			myTrack = p;
		}
	}

	// Limits the walk track to the half that belongs to the current first leg
	final void updateTrackForFirstLeg (MovieClipPlayer track) {
		Horse horse = getHorse();
		
		// cnt is the frame count used to split the role 0 clips: 81 with the head down and 33 with
		// it up.
		int cnt = horse.headDown ? 81 : 33;

		if (horse.firstLeg == 1) {
			if (horse.getRole() == 0) {
				track.setStartFrame(2);
				// Example with the head up: floor(33 / 2) = 16, so leg 1 plays frames 2–16 and the
				// other leg starts at frame 17.
				track.setEndFrame((int)Math.floor(cnt / 2f));
			} 
			else if (horse.getRole() == 1) {
				if (horse.headDown) {
					track.setStartFrame(1);
					track.setEndFrame(52);
				} else {
					track.setStartFrame(2);
					track.setEndFrame(23);
				}
			} 
		} else {
			if (horse.getRole() == 0) {
				track.setStartFrame((int)(Math.floor(cnt / 2f) + 1));
				track.setEndFrame(-1);
			} 
			else if (horse.getRole() == 1) {
				if (horse.headDown) {
					track.setStartFrame(52);
					track.setEndFrame(-1);
				} else {
					track.setStartFrame(24);
					track.setEndFrame(-1);
				}
			} 
		}
	}

	private MovieClipPlayer.Callback handleClipEnd = new MovieClipPlayer.Callback() {
		@Override
		public void onEvent (MovieClipPlayer playable) {			
			Horse horse = getHorse();

    		// Any value other than 1, including 0, switches to leg 1.
    		horse.firstLeg = (horse.firstLeg == 1) ? 2 : 1;
    		updateTrackForFirstLeg(playable);
    		horse.controlPoint();

			if (myIsRunning) {
				if (onStep != null)
					onStep.onEvent(HorseStepScript.this);
				
				// Checked again because controlPoint or onStep may have ended the script.
				if (myIsRunning) {
		            if (myStepCount == -1)
		                playable.setPlay(true);
		            else {
		                // Example: a count of 3 replays after the first and second clip ends and
		                // finishes after the third.
		                myStepCount--;
		                if (myStepCount != 0) {
		                    playable.setPlay(true);
		                }
		                else
	    				    finish();
	    			}
				}
			}
		}
	};

	@Override
	protected void doPlay (boolean flag) {
		if (myIsRunning)
			myTrack.setPlay(flag);

	}

	@Override
	protected void doCancel () {
		myTrack.setPlay(false);
	}

	public void setStepCount (int count) {
		myStepCount = count;
	}

	public void setFps (int fps) {
		myFps = fps;
	}

	public MovieClipPlayer getTrack () {
		return myTrack;
	}

}
