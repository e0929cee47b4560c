package yo.lib.landscape.town.townHall;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import rs.lib.pixi.DisplayObject;

/**
 * One handle of the town-hall clock, "hours" or "minutes", turned around its pivot to the time.
 */
public class ClockHandle {
	private Clock myClock;
	private String myName;
	private DisplayObject myDob;

	public ClockHandle(Clock clock, String name, DisplayObject dob) {
		myClock = clock;
		myName = name;
		myDob = dob;
	}

	public void dispose() {
		myDob = null;
	}

	/**
	 * date is the local time as the clock's moment gives it: its UTC fields read as local time.
	 */
	public void liveSecond(Date date) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTime(date);
		float minutes = c.get(Calendar.MINUTE);
		float angle = "hours".equals(myName) ? (c.get(Calendar.HOUR) + minutes / 60) * 30 : minutes * 6;
		myDob.setRotation(angle);
	}
}
