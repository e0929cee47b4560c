/*
 * Drives the hour and minute hands of a town clock from the stage moment. The clock is in live
 * mode only while the moment is live and setPlay(true) has been called; validateLiveMode
 * recomputes this on play changes and on live or timezone changes. In live mode, a one-second
 * timer feeds the local time to reflectLiveTime, which moves the hands only when the minute
 * changes. Tapping the clock asks the host to open the alarm clock.
 */
package yo.lib.landscape.town.townHall;

import java.util.ArrayList;
import java.util.Date;

import rs.lib.D;
import rs.lib.display.TapListener;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.time.Moment;
import rs.lib.time.Ticker;
import rs.lib.util.Timer;

import yo.lib.sound.town.TownClockSoundController;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapeHostEvent;
import yo.lib.stage.model.YoStageModel;

public class Clock {

	Landscape myLandscape;
	private Ticker myTicker;
	private Moment myMoment;
	private DisplayObjectContainer myContainer;
	private ArrayList<ClockHandle> myHandles = new ArrayList<ClockHandle>();
	private boolean myIsPlay = false;
	private boolean myIsLiveMode = false;
	private Timer myLiveTimer;
	private long myLastLiveMinuteCount;
	private TownClockSoundController mySoundController;
	private TapListener myTapListener = new TapListener();

	private EventListener onMomentChange = new EventListener() {
		public void onEvent(Event event)
		{
			if (!event.hasAnyProperty(Moment.PROPERTY_LIVE, Moment.PROPERTY_TIMEZONE)) return;
			validateLiveMode();
		}
	};

	private EventListener onLiveSecond = new EventListener()
	{
		public void onEvent(Event event)
		{
			reflectLiveTime(getMoment().requestLocalTime());
		}
	};
	
	private TapListener.Handler onTap = new TapListener.Handler() {
		public void handle(RsMotionEvent e) {
			// Role 4 gets no alarm clock request on tap.
			if (myLandscape.getStageModel().appRole != 4) {
				myLandscape.dispatchHostEvent(new LandscapeHostEvent("openAlarmClock"));
			}
		} };
	/**
	 * Creates clock.
	 */
	public Clock(Landscape landscape, DisplayObjectContainer container)
	{
		myLandscape = landscape;
		YoStageModel stage = landscape.getStageModel();
		myTicker = stage.ticker;
		myMoment = stage.moment;
		myContainer = container;
		myLiveTimer = new Timer(1000);

		myMoment.onChange.add(onMomentChange);
		
		mySoundController  = new TownClockSoundController(stage.soundManager, stage);
		
		// The hand parts are looked up by these child names, so the container must contain them.
		myHandles.add(new ClockHandle(this, "hours", container.getChildByName("hour_handle")));
		myHandles.add(new ClockHandle(this, "minutes", container.getChildByName("minute_handle")));
		
		if (D.debug) {
		}

		myContainer.setInteractive(true);
		myTapListener.add(myContainer, onTap);

		// myIsPlay is still false here, so live mode stays off until setPlay(true).
		validateLiveMode();
	}

	public void dispose() {
		myTapListener.remove();
		
		myMoment.onChange.remove(onMomentChange);

		for (int k = 0, count = myHandles.size(); k < count; k++) myHandles.get(k).dispose();
		myHandles = null;

		// The tick listener is attached only in live mode, so it is removed only then.
		if (myIsLiveMode) {
			myLiveTimer.onTick.remove(onLiveSecond);
			myLiveTimer.stop();
		}

		myLiveTimer = null;

		mySoundController.dispose();
		mySoundController = null;
	}
	
	/**
	 * Refreshes the handles from the current local time when in live mode.
	 */
	public void update() {
		if (myIsLiveMode) reflectLiveTime(getMoment().requestLocalTime());
	}

	final void validateLiveMode() {
		boolean isLiveMode = myMoment.isLive() && myIsPlay;
		// Acting only on a change keeps the tick listener from being added twice.
		if (myIsLiveMode != isLiveMode) {
			myIsLiveMode = isLiveMode;
			myLiveTimer.setPlay(isLiveMode);
			if (isLiveMode) {
				myLiveTimer.onTick.add(onLiveSecond);
				// The hands are set at once rather than after the first tick.
				reflectLiveTime(getMoment().requestLocalTime());
			} else {
				myLiveTimer.onTick.remove(onLiveSecond);
			}
		}
	}
	
	final void reflectLiveTime(Date date) {
		// Whole minutes since the epoch: 125000 ms gives 2.08, so 2; ticks within the same minute
		// change nothing.
		long lastLiveMinuteCount = (long)(date.getTime() / 60000.0);
		if (myLastLiveMinuteCount != lastLiveMinuteCount) {
			myLastLiveMinuteCount = lastLiveMinuteCount;
			// myLastLiveMinuteCount starts at 0, so the first live call always updates the hands.
			for (int k = 0, count = myHandles.size(); k < count; k++) myHandles.get(k).liveSecond(date);
		}
	}
	
	public void setPlay(boolean isPlay) {
		if (myIsPlay != isPlay) {
			mySoundController.setPlay(isPlay);
			myIsPlay = isPlay;
			validateLiveMode();
		}
	}
	
	public Moment getMoment() {
		return myMoment;
	}
	
	public Ticker getTicker() {
		return myTicker;
	}
	
	public TownClockSoundController getSoundController() {
		return mySoundController;
	}
	
}
