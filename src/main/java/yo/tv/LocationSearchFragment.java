/*
 * Typed text starts a JsonLoadTask against the location server. When it finishes, each place in
 * search.locations becomes a row that the presenter builds by hand into a plain vertical layout.
 * Clicking a row adds LocationInfoLoadFragment over main_dock. When that load ends with a node,
 * the node is read into the location collection, the load is popped, and the navigation opens with
 * the place added. A newer search or the view's end cancels the pending load.
 */
package yo.tv;

import android.app.Fragment;
import android.app.FragmentManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.json.JsonLoadTask;
import rs.lib.locale.RsLocale;

import yo.app.R;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationUtil;
import yo.lib.model.server.YoServer;

/**
 * The TV search: the text typed goes to the location server (request=search) and each place found
 * is a row drawn by LocationSearchRowPresenter. A chosen place's info loads over the search
 * (LocationInfoLoadFragment); once loaded it is kept and the place joins the navigation, and the
 * search goes.
 */
public class LocationSearchFragment extends Fragment {
	/**
	 * One presenter makes and binds every row; myHolders lists the holders so search() can unbind
	 * them before the rows are cleared.
	 */
	private final LocationSearchRowPresenter myPresenter = new LocationSearchRowPresenter();
	private LinearLayout myRows;
	private final List<Presenter.ViewHolder> myHolders = new ArrayList<Presenter.ViewHolder>();
	/**
	 * Non-null only while a search loads; onLoadFinish clears it.
	 */
	JsonLoadTask myLoadTask;

	private EventListener onLoadFinish = new EventListener() {
		@Override
		public void onEvent(Event e) {
			JsonLoadTask task = (JsonLoadTask) e.getTarget();
			// A cancelled task belongs to a replaced search or a destroyed view, so its places are
			// dropped and myLoadTask, which may already hold the newer task, is left alone.
			if (task.isCancelled()) return;
			myLoadTask = null;
			// A failed load gives an empty array, so no rows are added; a success is read as
			// {"search":{"locations":[{"geoname_id":…,"name":…},…]}}.
			JSONArray found = task.isSuccess() ? task.getJson().optJSONObject("search").optJSONArray("locations") : new JSONArray();
			for (int i = 0; i < found.length(); i++) {
				JSONObject place = found.optJSONObject(i);
				// HeaderItem keeps the id as a long; the click handler turns it back into a
				// string.
				long id = Long.parseLong(LocationUtil.normalizeId(place.optString("geoname_id")));
				RowPresenter.ViewHolder holder = (RowPresenter.ViewHolder) myPresenter.onCreateViewHolder(myRows);
				// The click listener is set on the holder before binding.
				holder.setOnItemViewClickedListener(onRowClicked);
				myPresenter.onBindViewHolder(holder, new Row(new HeaderItem(id, place.optString("name"))));
				myRows.addView(holder.view);
				myHolders.add(holder);
			}
		}
	};

	private OnItemViewClickedListener onRowClicked = new OnItemViewClickedListener() {
		@Override
		public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
			// The clicked item is cast back to the HeaderItem bound in onLoadFinish to recover the
			// id and name.
			HeaderItem place = (HeaderItem) item;
			final LocationInfoLoadFragment load = new LocationInfoLoadFragment();
			load.locationId = String.valueOf(place.getId());
			load.suggestedName = place.getName();
			// Root and manager are taken now, while attached, because the finish listener runs
			// later.
			final TvRootFragment root = ((TvActivity) getActivity()).getRootFragment();
			final FragmentManager manager = getFragmentManager();
			load.onFinish.add(new EventListener() {
				@Override
				public void onEvent(Event e) {
					// Null when the load was left before it ended.
					if (load.locationInfoNode == null) return;
					try {
						// Wraps the node as {"world":{"locations":[node]}} so the collection reads
						// it as a server reply holding one place.
						LocationInfo info = LocationInfoCollection.geti().readServerInfoFromJson(new JSONObject().put("world",
								new JSONObject().put("locations", new JSONArray().put(load.locationInfoNode))));
						// Pops the most recent back stack entry, the load added below.
						manager.popBackStack();
						root.openNavigation();
						// Uses the id read from the info, with the name shown in the search row.
						root.getNavigationFragment().addLocation(info.getId(), load.suggestedName);
					} catch (JSONException ex) {
						// On a JSON error only a log line is written; the load stays on screen.
						D.severe("LocationSearchFragment, bad location info, " + ex);
					}
				}
			});
			// Adds the load with its own back stack entry, so back leaves it and returns to the
			// results.
			manager.beginTransaction().add(R.id.main_dock, load).addToBackStack(null).commit();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout view = new LinearLayout(inflater.getContext());
		view.setOrientation(LinearLayout.VERTICAL);
		view.setBackgroundColor(0xff17568b);
		EditText query = new EditText(inflater.getContext());
		query.setSingleLine();
		query.setHint(RsLocale.get("Location Search"));
		query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action starts a search and is consumed.
				search(v.getText().toString());
				return true;
			}
		});
		view.addView(query);
		view.addView(myRows = new LinearLayout(inflater.getContext()));
		myRows.setOrientation(LinearLayout.VERTICAL);
		query.requestFocus();
		return view;
	}

	@Override
	public void onDestroyView() {
		// Cancelling here keeps a late finish from adding rows to a view that is gone.
		if (myLoadTask != null) myLoadTask.cancel();
		super.onDestroyView();
	}

	/**
	 * A newer search takes the place of one still loading.
	 */
	final void search(String text) {
		if (myLoadTask != null) myLoadTask.cancel();
		// Old rows are unbound and removed before the new load starts.
		for (Presenter.ViewHolder holder : myHolders) myPresenter.onUnbindViewHolder(holder);
		myHolders.clear();
		myRows.removeAllViews();
		// Uri.encode escapes the text, for example "New York" becomes "New%20York"; lang comes
		// from the current locale.
		myLoadTask = new JsonLoadTask(YoServer.geti().locationServerUrl + "/cgi-bin/wimo/server/index.pl?request=search&query="
				+ Uri.encode(text) + "&lang=" + RsLocale.getLocaleLang(RsLocale.getLocale()));
		// The listener is added before start, so the finish is not missed.
		myLoadTask.onFinishSignal.add(onLoadFinish);
		myLoadTask.start();
	}
}
