/*
 * Adapts a caller-owned list of location ids to a RecyclerView. Each row shows the name found for
 * its id in the global LocationInfoCollection at bind time, and a click on a row hands that item
 * to the host NavigationFragment. addItem, removeItem and moveItem edit the list in place and send
 * the matching notification so the view updates only the affected rows. Each row's focus changes
 * are passed on to the focus listener the inflated layout already had.
 */
package yo.tv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import rs.lib.util.RsUtil;

import yo.app.R;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;

public class LocationListAdapter extends RecyclerView.Adapter<LocationListAdapter.ViewHolder> {
	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView textView;
		public ViewHolder(View v) {
			super(v);
			textView = (TextView)v.findViewById(R.id.location_label);
		}
	}

	/**
	 * Holds the listener taken from the most recently inflated row; all rows forward to this one
	 * field, so a later inflation replaces it for every row.
	 */
	View.OnFocusChangeListener myChainedFocusChangeListener;
	final NavigationFragment myHost;
	private List<Item> myList;

	public LocationListAdapter(NavigationFragment host, List<Item> list) {
		myHost = host;
		// Kept by reference, so edits made through getList or by the caller outside the methods
		// below send no notification.
		myList = list;
	}

	// Create new views (invoked by the layout manager)
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.navigation_location_item, parent, false);

		myChainedFocusChangeListener = v.getOnFocusChangeListener();
		v.setOnFocusChangeListener(onFocusChangeListener);
		return new ViewHolder(v);
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		// A new click listener is set on each bind and holds the item object, not the position.
		final Item item = myList.get(position);
		holder.textView.setText(item.toString());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myHost.onLocationClicked(item);
			}
		});
	}

	@Override
	public int getItemCount() {
		return myList.size();
	}

	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if (myChainedFocusChangeListener != null) {
				myChainedFocusChangeListener.onFocusChange(view, hasFocus);
			}
		}
	};

	public static class Item {
		public String locationId;

		public Item(String locationId) {
			this.locationId = locationId;
		}

		public LocationInfo getLocationInfo() {
			// Looked up again on each call; toString, and so each bind, goes through here.
			return LocationInfoCollection.geti().get(locationId);
		}

		public String getName() {
			return getLocationInfo().getName();
		}

		@Override
		public String toString() {
			return getName();
		}
	}

	public void addItem(Item item, int position) {
		myList.add(position, item);
		this.notifyItemInserted(position);
	}

	public void removeItem(int position) {
		myList.remove(position);
		notifyItemRemoved(position);
	}

	/**
	 * toPosition is the item's index once moved, as notifyItemMoved takes it. For example,
	 * [A,B,C,D] moved 0→3 becomes [B,C,D,A].
	 */
	public void moveItem(int fromPosition, int toPosition) {
		// A move onto the same position changes nothing and sends no notification.
		if(toPosition == fromPosition) return;
		Item item = myList.get(fromPosition);
		myList.remove(fromPosition);
		myList.add(toPosition, item);
		notifyItemMoved(fromPosition, toPosition);
	}

	public List<Item> getList() {
		return myList;
	}

	public Item getItem(int position) {
		return myList.get(position);
	}

	/**
	 * Linear scan that returns the first match, or -1 when no item has the id.
	 */
	public int findIndexForLocationId(String locationId) {
		int n = myList.size();
		for (int i = 0; i < n; i++) {
			if (RsUtil.equal(myList.get(i).locationId, locationId)) return i;
		}

		return -1;
	}
}
