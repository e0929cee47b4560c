/*
 * Drives one lightning strike as a timed state machine. A Timer created with the start delay fires
 * ticks, and each tick moves myState from start to flash to sound delay to sound, resets the delay
 * and invokes the matching callback. Callers assign sound and the callbacks, then call start().
 * finish() or dispose() stops the timer, detaches the listener and reports onFinish.
 */
package yo.lib.stage.model.thunder;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.sound.RsSoundPool;
import rs.lib.util.Timer;

public class Thunderbolt {
	private float myPower;
	private long myStartDelay;
	long myFlashDelay;
	long mySoundDelay;
	Timer myTimer;
	int myState = STATE_START;
	private String myUin;
	public float pan = 0;
	
	private static long ourUinCounter = 1;
	
	public RsSoundPool.Sound sound;
	public Callback onFlashStart;
	public Callback onFlashEnd;
	public Callback onFinish;
	
	private static final int STATE_START = 0;
	private static final int STATE_FLASH = 2;
	private static final int STATE_SOUND_DELAY = 3;
	private static final int STATE_SOUND = 4;

	public Thunderbolt(float power, long startDelay, long flashDelay, long soundDelay) {
		myPower = power;
		myStartDelay = startDelay;
		myFlashDelay = flashDelay;
		mySoundDelay = soundDelay;
		// Ids come from one static counter starting at 1, so the first bolt gets "1", the next
		// "2", and so on.
		myUin = ""+(ourUinCounter++);
		
		myTimer = new Timer(startDelay);
	}

	public void dispose() {
		finish();
	}

	public void start() {
		myState = STATE_START;
		myTimer.onTick.add(onTick);
		myTimer.start();
	}

	final void finish() {
		myTimer.stop();
		myTimer.onTick.remove(onTick);

		sound = null;

		// A bolt finished mid-flash still reports onFlashEnd before onFinish, so listeners that
		// lit something on flash start can clear it.
		if (myState == STATE_FLASH) {
			if (onFlashEnd != null) {
				onFlashEnd.run(this);
			}
		}

		if (onFinish != null) {
			onFinish.run(this);
		}
	}

	private EventListener onTick = new EventListener(){

		@Override
        public void onEvent(Event event) {
			switch (myState) {
				case STATE_START:
					myState = STATE_FLASH;
					// The flash lasts myFlashDelay; the next tick ends it and waits mySoundDelay
					// before the sound.
					myTimer.setDelay(myFlashDelay);
					if (onFlashStart != null) {
						onFlashStart.run(Thunderbolt.this);
					}
					break;
				case STATE_FLASH:
					myState = STATE_SOUND_DELAY;
					myTimer.setDelay(mySoundDelay);
					if (onFlashEnd != null) {
						onFlashEnd.run(Thunderbolt.this);
					}
					break;
				case STATE_SOUND_DELAY:
					myState = STATE_SOUND;
					// The timer stops here, so the strike stays in the sound state until finish()
					// is called from outside.
					myTimer.stop();
					sound.play();
					break;
				case STATE_SOUND:
					finish();
					break;
			}
        }
	
	};

	public abstract static class Callback{
		public abstract void run(Thunderbolt target);
	}

	public float getPower() {
	    return myPower;
    }

	public String getUin() {
	    return myUin;
    }

	public boolean isFlash() {
		return myState == STATE_FLASH;
    }
}
