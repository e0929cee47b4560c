package yo.host.ui.location.organizer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import rs.lib.util.RsUtil;
import yo.app.R;

/**
 * The organizer's rows below the geo header: the name, a home mark on the home row while geo
 * location is off, and an info button. The row view carries its item as the tag.
 */
public class LocationOrganizerAdapter extends ArrayAdapter<LocationOrganizerItem> {
	private final LocationOrganizerActivity myActivity;
	private View.OnClickListener onInfoButtonClick;

	public LocationOrganizerAdapter(LocationOrganizerActivity activity, List<LocationOrganizerItem> items) {
		super(activity, R.layout.location_organizer_item, items);
		myActivity = activity;
	}

	public void setOnInfoButtonClickListener(View.OnClickListener listener) {
		onInfoButtonClick = listener;
	}

	public void addItem(int position, LocationOrganizerItem item) {
		insert(item, position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = myActivity.getLayoutInflater().inflate(R.layout.location_organizer_item, parent, false);
			view.findViewById(R.id.info_button).setOnClickListener(onInfoButtonClick);
		}
		LocationOrganizerItem item = getItem(position);
		view.setTag(item);
		((TextView) view.findViewById(R.id.name)).setText(item.name != null ? item.name : item.locationId);
		boolean isHome = !myActivity.myIsGeoLocationEnabled && RsUtil.equal(item.locationId, myActivity.myHomeId);
		view.findViewById(R.id.home_mark).setVisibility(isHome ? View.VISIBLE : View.GONE);
		return view;
	}
}
