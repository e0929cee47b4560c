package yo.lib.ui.copyrightBar;

import yo.lib.model.location.Location;
import yo.lib.ui.SizedControl;

/**
 * The bar at the bottom naming where the location's weather comes from; the screen sets its size.
 */
public class CopyrightBar extends SizedControl {
	public CopyrightBar(Location location) {
		super("copyrightBar", 0, 0);
	}
}
