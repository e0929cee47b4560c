/*
 * Brings a horse to a standstill, optionally sets its head pose, and then marks it idle. When
 * delay is set, a one-shot timer ends the script after that many milliseconds. With the default of
 * -1, the horse stays idle until the script is finished from elsewhere.
 */
package yo.lib.animals.horse.script;

import rs.lib.event.EventListener;
import rs.lib.event.Event;
import rs.lib.script.Script;
import rs.lib.script.SequenceScript;
import rs.lib.util.Timer;

import yo.lib.animals.horse.Horse;

public class HorseStandIdleScript extends HorseScript {

	/**
	 * Milliseconds to stay idle before finishing; -1 means no limit.
	 */
	public long delay = -1;
	// 0 = keep the head as it is, 4 = head down, 3 = head up
	public int headDirection = 0;

	public HorseStandIdleScript (Horse actor) {
		super(actor);
	}

	private Callback onSubScriptFinish = new Callback() {
		@Override
		public void onEvent (Script subScript) {
			startIdle();
		}
	};

	@Override
	protected void doStart () {
		SequenceScript seq = new SequenceScript();
		Horse horse = getHorse();
		// Any stride in progress is stopped first, so the head move, when queued, runs on a
		// standing horse.
		if (horse.firstLeg != 0) {
			seq.add(new HorseStopScript(horse));
		}

		if (headDirection != 0 && horse.headDown != (headDirection == 4)) {
			HorseHeadScript hhs = new HorseHeadScript(horse);
			hhs.direction = headDirection;
			seq.add(hhs);
		}

		if (seq.getLength() != 0)
			runSubScript(seq, onSubScriptFinish);
		else
			startIdle();
	}

	final void startIdle () {
		getHorse().setIdle(true);

		if (delay != -1) {
			myTimer = new Timer(delay, 1);
			myTimer.onTick.add(tickIdle);
			validateTimer();
		}
	}

	@Override
	protected void doPlay (boolean flag) {			
		// Until startIdle arms a timer, this call has no effect.
		validateTimer();			
	}

	private Timer myTimer;

	private EventListener tickIdle = new EventListener() {
		@Override
		public void onEvent (Event e) {
			finish();
		}
	};


	@Override
	protected void doFinish () {
		if (myTimer != null) {
			myTimer.stop();
			myTimer.onTick.remove(tickIdle);
			myTimer = null;
		}
	}

	private void validateTimer () {
		if (myTimer != null)
			myTimer.setPlay(myIsPlay);
	}
}
