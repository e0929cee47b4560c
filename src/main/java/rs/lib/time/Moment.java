package rs.lib.time;

import android.text.format.DateUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import rs.lib.event.Event;
import rs.lib.event.Signal;

/**
 * The moment a location is shown at: live (now) or not, in the location's time zone. onChange
 * carries the names of the changed properties as its data.
 */
public class Moment {
	public static final String PROPERTY_LIVE = "live";
	public static final String PROPERTY_TIMEZONE = "timezone";
	public static final String PROPERTY_TIME = "time";

	public Signal onChange = new Signal();
	private boolean myIsLive = true;
	/**
	 * Hours east of Greenwich, 0 until a location sets it.
	 */
	private float myTimeZone = 0;
	/**
	 * The UTC ms shown while not live.
	 */
	private long myTime;

	public boolean isLive() {
		return myIsLive;
	}

	public void setLive(boolean value) {
		if (myIsLive == value) return;
		myIsLive = value;
		onChange.dispatch(new Event("change", Collections.singletonList(PROPERTY_LIVE)));
	}

	/**
	 * UTC ms: now while live, else the time shown.
	 */
	public long getTime() {
		return myIsLive ? System.currentTimeMillis() : myTime;
	}

	/**
	 * Shows the given UTC time, so the moment is no longer live.
	 */
	public void setTime(long ms) {
		myTime = ms;
		myIsLive = false;
		onChange.dispatch(new Event("change", Arrays.asList(PROPERTY_LIVE, PROPERTY_TIME)));
	}

	public float getTimeZone() {
		return myTimeZone;
	}

	public void setTimeZone(float hours) {
		if (myTimeZone == hours) return;
		myTimeZone = hours;
		onChange.dispatch(new Event("change", Collections.singletonList(PROPERTY_TIMEZONE)));
	}

	/**
	 * The location's wall-clock time at the moment, as a date whose UTC fields read as that local time.
	 */
	public Date requestLocalTime() {
		return new Date(getTime() + (long) (myTimeZone * DateUtils.HOUR_IN_MILLIS));
	}
}
