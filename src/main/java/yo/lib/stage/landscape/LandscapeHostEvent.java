package yo.lib.stage.landscape;

import rs.lib.event.Event;

/**
 * A request from the landscape to the program showing it, such as "openAlarmClock"; it comes
 * through the stage's onHostEvent.
 */
public class LandscapeHostEvent extends Event {
	public LandscapeHostEvent(String type) {
		super(type);
	}
}
