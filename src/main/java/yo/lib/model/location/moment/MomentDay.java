package yo.lib.model.location.moment;

import java.util.Calendar;
import java.util.TimeZone;

import rs.lib.astro.EarthPosition;

/**
 * The day of the moment: its season.
 */
public class MomentDay {
	private static final String[] SEASONS = {"winter", "spring", "summer", "autumn"};
	private MomentModel myModel;
	private String myDebugSeasonId;

	MomentDay(MomentModel model) {
		myModel = model;
	}

	/**
	 * A season shown instead of the real one, null for none.
	 */
	public void setDebugSeasonId(String id) {
		myDebugSeasonId = id;
		myModel.update();
	}

	/**
	 * The season of the location's local month, by its hemisphere: December to February is winter
	 * in the north and summer in the south.
	 */
	public String getSeasonId() {
		if (myDebugSeasonId != null) return myDebugSeasonId;
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTime(myModel.moment.requestLocalTime());
		int month = c.get(Calendar.MONTH);
		EarthPosition p = myModel.getEarthPosition();
		if (p != null && p.getLatitude() < 0) month = (month + 6) % 12;
		return SEASONS[(month + 1) % 12 / 3];
	}
}
