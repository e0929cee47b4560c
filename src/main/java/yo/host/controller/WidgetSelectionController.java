package yo.host.controller;

import rs.lib.event.Signal;

/**
 * Tells the wallpaper when the selection made for it changes.
 */
public class WidgetSelectionController {
	public Signal onSelectionChange = new Signal();
}
