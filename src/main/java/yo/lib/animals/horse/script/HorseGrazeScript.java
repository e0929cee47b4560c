/*
 * Plays a looping grazing animation with the head down, first lowering the head and starting a
 * stride when needed. The clip repeats without end, and each clip end reports a control point to
 * the horse. An optional life delay arms a one-shot timer that marks the graze as over. The script
 * then finishes at once if the horse is idle, or otherwise at the next clip end.
 */
package yo.lib.animals.horse.script;

import rs.lib.display.MovieClipPlayer;
import rs.lib.display.TrackScript;
import rs.lib.event.EventListener;
import rs.lib.event.Event;
import rs.lib.script.Script;
import rs.lib.script.SequenceScript;
import rs.lib.util.Timer;

import yo.lib.animals.horse.Horse;

public class HorseGrazeScript extends HorseScript {

    private MovieClipPlayer.Callback handleClipEnd = new MovieClipPlayer.Callback() {
		@Override
		public void onEvent (MovieClipPlayer c) {
			if (myIsLifeOver)
				finish();
		    else {
		    	getHorse().controlPoint();
		    }
		}
	};

	public HorseGrazeScript (Horse actor) {
		super(actor);
	}

    private TrackScript myTrackScript; 
    private long myLifeDelaySec = -1;
	
    private Callback onSubScriptFinish = new Callback() {
		@Override
		public void onEvent (Script subScript) {
			startTrack();
		}
	};
	
	@Override
	protected void doStart() {
	    SequenceScript seq = new SequenceScript();
	    // A raised head is lowered and then followed by a start step. A lowered head needs only
	    // the start step, and only when no leg is set.
	    if (!getHorse().headDown) {
    	    HorseHeadScript hhs = new HorseHeadScript(getHorse());
    	    hhs.direction = 4;	    
    	    seq.add(hhs);
    	    seq.add(new HorseStartScript(getHorse()));
	    } else if (getHorse().firstLeg == 0)
	        seq.add(new HorseStartScript(getHorse()));

	    if (seq.getLength() != 0)
	        runSubScript(seq, onSubScriptFinish);
	    else
	        startTrack();

	}

    final void startTrack () {
        // The loop uses the left clip when firstLeg is 1 and the right clip for any other value.
        String name = (getHorse().firstLeg == 1) ? "graze_left" : "graze_right";
        MovieClipPlayer p = getHorse().getTrackStack().selectTrackByName(name);
        myTrackScript = new TrackScript(p);
        myTrackScript.setRepeatCount(-1);
        myTrackScript.onClipEnd = handleClipEnd;
        myTrackScript.setPlay(isPlay());
	    myTrackScript.start();
	
	    // A delay of -1 arms no timer, so the graze runs until it is finished from outside.
	    // Example: setLifeDelaySec(3) gives a 3000 ms timer.
	    if (myLifeDelaySec != -1) {
		    // A single-tick timer after the life delay, in ms.
		    myTimer = new Timer(myLifeDelaySec * 1000, 1);
		    myTimer.onTick.add(tick);				
	        validateTimer();
	    }
    }

    @Override
    protected void doPlay (boolean flag) {	    
        // Before startTrack runs there is no track or timer to update.
        if (myTrackScript != null) {
            myTrackScript.setPlay(flag);
    	    validateTimer();
        }
    }

	public void setLifeDelaySec (long sec) {
        myLifeDelaySec = sec;  
    }
    
    boolean myIsLifeOver = false; 
    private Timer myTimer;

    private EventListener tick = new EventListener() {		
		@Override
		public void onEvent (Event e) {
		    myIsLifeOver = true;   
		    // Stopping the timer leaves it inactive while a non-idle horse waits for the clip end
		    // to finish the script.
		    myTimer.stop();
		    
		    if (myActor.isIdle())
	    	    finish();
		}
	};

	@Override
	protected void doFinish () {	       
		if (myTimer != null) {            
    	    myTimer.stop();
	        myTimer.onTick.remove(tick);
            myTimer = null;
        }
        if (myTrackScript != null) {
            // Detaching onClipEnd first means handleClipEnd cannot call finish or controlPoint
            // after this point.
            myTrackScript.onClipEnd = null;
            myTrackScript.cancel();
            myTrackScript = null;
        }
	}

	private void validateTimer () {
	    // no timer when no life delay was set
	    if (myTimer != null)
	        myTimer.setPlay(myIsPlay);
	}

}
