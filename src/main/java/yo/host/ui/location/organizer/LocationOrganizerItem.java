package yo.host.ui.location.organizer;

import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;

/**
 * A row of the organizer: the location's id and the name shown, that of its info.
 */
public class LocationOrganizerItem {
	public String locationId;
	public String name;

	public LocationOrganizerItem(String locationId) {
		this.locationId = locationId;
		LocationInfo info = LocationInfoCollection.geti().get(locationId);
		name = info == null ? null : info.getName();
	}
}
