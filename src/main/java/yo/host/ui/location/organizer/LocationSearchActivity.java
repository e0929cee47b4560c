/*
 * onCreate builds the result list and the search box, and starts a search at once when the Intent
 * carries a query. Each submitted query calls search, which cancels the pending load, empties the
 * results and starts a JSON load. That load's finish listener fills myPlaces and the adapter in
 * step. A click looks up the row's position at the same index in myPlaces and returns that place.
 * At most one load is live at a time, held in myLoadTask.
 */
package yo.host.ui.location.organizer;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.json.JsonLoadTask;
import rs.lib.locale.RsLocale;
import yo.app.R;
import yo.host.ui.YoAppCompatActivity;
import yo.lib.model.location.LocationUtil;

/**
 * The location search: asks the location server (extraServerUrl, in extraLanguage) for the places
 * whose name holds the query (SearchManager.QUERY, or what the user types) and returns the one
 * picked as extraLocationId and extraName. Leaving without a pick returns no data.
 */
public class LocationSearchActivity extends YoAppCompatActivity {
	/**
	 * Kept in the same order as the adapter's rows, so a clicked row's position indexes its place;
	 * search clears both together.
	 */
	private final ArrayList<JSONObject> myPlaces = new ArrayList<JSONObject>();
	private ArrayAdapter<String> myAdapter;
	private View myProgress;
	private TextView myMessage;
	JsonLoadTask myLoadTask;

	private EventListener onLoadFinish = new EventListener() {
		@Override
		public void onEvent(Event e) {
			JsonLoadTask task = (JsonLoadTask) e.getTarget();
			// A load replaced by a newer one or cut by onDestroy() leaves the screen alone.
			if (task.isCancelled()) return;
			// The load is over, so a later search or onDestroy has nothing to cancel.
			myLoadTask = null;
			myProgress.setVisibility(View.GONE);
			try {
				// A failed load reaches the same catch as malformed data, so both show "Error".
				if (task.getError() != null) throw new JSONException(task.getError().toString());
				JSONArray found = task.data.getJSONObject("search").getJSONArray("locations");
				for (int i = 0; i < found.length(); i++) {
					JSONObject place = found.getJSONObject(i);
					myPlaces.add(place);
					// optString gives an empty string for a missing country, e.g. "Paris, ". A
					// missing name throws, shows the error and keeps the rows added before it.
					myAdapter.add(place.getString("name") + ", " + place.optString("country"));
				}
				// The message is the list's empty view, so "Nothing found" shows only when no row
				// was added.
				myMessage.setText(RsLocale.get("Nothing found"));
			} catch (JSONException ex) {
				myMessage.setText(RsLocale.get("Error"));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_search_layout);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		myProgress = findViewById(R.id.search_progress);
		myMessage = (TextView) findViewById(R.id.message);
		myAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.results);
		list.setAdapter(myAdapter);
		list.setEmptyView(myMessage);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject place = myPlaces.get(position);
				Intent data = new Intent();
				data.putExtra("extraLocationId", LocationUtil.normalizeId(place.optString("geoname_id")));
				data.putExtra("extraName", place.optString("name"));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		final SearchView searchView = (SearchView) findViewById(R.id.query);
		searchView.setIconified(false);
		searchView.setQueryHint(RsLocale.get("Location Search"));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				searchView.clearFocus();
				search(query);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String text) {
				return false;
			}
		});
		String query = getIntent().getStringExtra(SearchManager.QUERY);
		searchView.setQuery(query, false);
		// A missing or empty query starts no search; the user types one instead.
		if (query != null && !query.isEmpty()) search(query);
	}

	private void search(String query) {
		// Cancelling first keeps an older load from adding its rows to the new results.
		if (myLoadTask != null) myLoadTask.cancel();
		myPlaces.clear();
		myAdapter.clear();
		myMessage.setText("");
		Intent intent = getIntent();
		// Only the query is URI-encoded; the server URL and language extras are used exactly as
		// the Intent gives them.
		myLoadTask = new JsonLoadTask(intent.getStringExtra("extraServerUrl") + "/cgi-bin/wimo/server/index.pl?request=search&query="
				+ Uri.encode(query) + "&lang=" + intent.getStringExtra("extraLanguage"));
		myLoadTask.onFinishSignal.add(onLoadFinish);
		myLoadTask.start();
		myProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Cancelling here keeps a late result from touching the views of a destroyed screen.
		if (myLoadTask != null) myLoadTask.cancel();
		super.onDestroy();
	}
}
