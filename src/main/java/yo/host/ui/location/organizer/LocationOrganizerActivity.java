/*
 * Manages an ordered list of location ids plus a home location, which device geo location can
 * replace, and hands the edited state back to the caller as an activity result. onCreate reads its
 * setup from intent extras, builds a drag-sort list with a header row for home/geo location, and
 * wires reorder, swipe-remove and per-row popup menus. New locations arrive as
 * LocationSearchActivity results or search-suggestion intents. Ids that LocationInfoCollection
 * does not know are first loaded as JSON from the location server, then added. The open popup's
 * target lives in myPopupItemTag, which the menu click and dismiss listeners read. done() packs
 * ids, home id, selected id and geo state into the result and finishes; back, up and taps on the
 * home row all end there.
 */
package yo.host.ui.location.organizer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.json.JsonLoadTask;
import rs.lib.json.JsonUtil;
import rs.lib.locale.RsLocale;
import rs.lib.util.RsUtil;

import yo.app.R;
import yo.host.Host;
import yo.host.ui.YoAppCompatActivity;
import yo.host.ui.location.LocationGlobalContext;
import yo.host.ui.location.properties.LocationPropertiesActivity;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.LocationUtil;
import yo.lib.model.location.geo.GeoLocationInfo;
import yo.lib.model.server.YoServer;

public class LocationOrganizerActivity extends YoAppCompatActivity {
	/**
	 * Request codes for startActivityForResult: both search codes route to onSuggestionSelected,
	 * RC_PROPERTIES to onPropertiesFinish, and any other code is read as server info JSON.
	 */
	public static final int RC_LOCATION_SEARCH = 0;
	public static final int RC_HOME_LOCATION_SEARCH = 1;
	/**
	 * Used only with requestPermissions, so sharing the value 1 with RC_HOME_LOCATION_SEARCH does
	 * not clash; permission answers come back through onRequestPermissionsResult, not
	 * onActivityResult.
	 */
	public static final int PRC_ATOMIC_LOCATION_PERMISSION = 1;
	public static final int RC_PROPERTIES = 3;
	/**
	 * Extra keys read in onCreate; done() writes several of them back into the result intent.
	 */
	public static final String EXTRA_READ_ONLY = "readOnly";
	public static final String EXTRA_IDS = "yo.app.ids";
	public static final String EXTRA_HOME_ID = "homeId";
	public static final String EXTRA_SERVER_SCRIPT_URL = "serverScriptUrl";
	public static final String EXTRA_SELECTED_ID = "selectedId";
	public static final String EXTRA_GEO_LOCATION_ID = "geoLocationId";
	public static final String EXTRA_GEO_LOCATION_INFO = "geoLocationInfo";
	public static final String EXTRA_GLOBAL_LOCATION_CONTEXT = "globalLocationContext";
	public static final String EXTRA_GEO_LOCATION_ENABLED = "geoLocationEnabled";
	final public static String EXTRA_SERVER_LOCATION_INFO_JSON_TEXT = "serverLocationInfoJsonText";
	public static final String EXTRA_SELECT_ON_CHOICE = "selectOnChoice";
	public static final String EXTRA_SHOW_HOME = "showHome";

	// Search intents that arrive in a new instance are handed over to the running one through these fields
	static public String ourHackBadDeviceSearchQuery = null;
	static public String ourHackBadDeviceSearchAction = null;
	static public String ourHackBadDeviceSearchViewData = null;
	/**
	 * Backing list handed to the adapter; removeItem edits it directly and then notifies the
	 * adapter.
	 */
	private ArrayList<LocationOrganizerItem> myList;
	LocationOrganizerAdapter myAdapter;
	private DragSortController myListController;
	private TextView myHomeNameTextView;
	DragSortListView myListView;
	LinearLayout myProgressContainer;
	private View myGeoLocationView;
	/**
	 * Id whose server info is being loaded; onInfoLoadFinish passes it on after success, and the
	 * retry button reloads it.
	 */
	String mySuggestedId;
	String mySuggestedName;
	private ImageButton myHomeInfoButton;
	private TextView myCurrentLocationTextView;
	PopupMenu myItemPopupMenu;

	/**
	 * Tag of the view whose popup is open: a GeoLocationInfo for the header row or a
	 * LocationOrganizerItem for a list row. It is null while no popup is shown.
	 */
	Object myPopupItemTag;
	private ArrayList<String> myInitIds;
	View myErrorView;
	Button myRetryButton;
	String myHomeId;
	private String mySelectedId;
	private String myServerScriptUrl;
	SearchView mySearchView;
	ImageView mySearchCloseButton;
	Drawable mySearchCloseDrawable;
	private LocationGlobalContext myLocationGlobalContext;
	GeoLocationInfo myGeoLocationInfo;
	String myGeoLocationId;

	/**
	 * Set only when a search result arrives; onLocationChoosen reads it to choose between setting
	 * home and adding to the list. It starts at 0, which equals RC_LOCATION_SEARCH, and keeps its
	 * last value until the next search result.
	 */
	private int myPendingLocationRequestCode;
	SwitchCompat myGeoLocationSwitch;

	/**
	 * At most one load runs at a time; loadInfo and onDestroy cancel the running one before
	 * dropping it.
	 */
	JsonLoadTask myInfoLoadTask;

	private View.OnClickListener onFabAction = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			search("", RC_LOCATION_SEARCH);
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			showPopupMenuForView(view);
		}
	};

	private View.OnClickListener onGeoLocationInfoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showPopupMenuForView(view);
		}
	};

	private View.OnClickListener onInfoButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View button) {
			// The info button sits two levels below the row view; the row carries the tag and the
			// info_button that showPopupMenuForView needs.
			View listItemView = (View)(button.getParent().getParent());
			showPopupMenuForView(listItemView);
		}
	};

	private View.OnClickListener onHomeClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Every tappable part of the header row finishes the activity with Location.ID_HOME as
			// the selected id.
			done(Location.ID_HOME);
		}
	};

	private CompoundButton.OnCheckedChangeListener onGeoLocationToggle = new CompoundButton.OnCheckedChangeListener() {
		@SuppressLint("NewApi")
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Before Android M, permissions are granted at install, so no runtime request is made.
			if (isChecked) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int accessFineLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
					boolean needRequestAccessFineLocationPermission = accessFineLocationPermission != PackageManager.PERMISSION_GRANTED;
					if (needRequestAccessFineLocationPermission) {
						// The answer arrives in onRequestPermissionsResult()
						requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, PRC_ATOMIC_LOCATION_PERMISSION);
					}
				}
			}
			// The state changes at once, before any permission answer; a denial later switches it
			// back off.
			setGeoLocationEnabled(isChecked);
		}
	};
	private EventListener onInfoLoadFinish = new EventListener() {
		@Override
		public void onEvent(Event e) {
			// Kept in a local because the field is cleared below. A cancelled task has been
			// replaced by a newer load or stopped by onDestroy, so its result is ignored.
			JsonLoadTask task = myInfoLoadTask;
			if (task.isCancelled()) {
				return;
			}
			myInfoLoadTask = null;
			myProgressContainer.setVisibility(View.GONE);
			showContent();
			if (task.isSuccess()) {
				// The suggested id goes along with the parsed JSON, but onLocationChoosen takes
				// the final id from the server info. On failure the error view with its retry
				// button stays visible.
				onLocationChoosen(mySuggestedId, task.data);
			} else {
				myErrorView.setVisibility(View.VISIBLE);
			}
		}
	};

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			LocationOrganizerItem item = myAdapter.getItem(from);
			myAdapter.notifyDataSetChanged();
			myAdapter.remove(item);
			myAdapter.insert(item, to);
			// A location the user has placed by hand stops counting as demo. This moves the
			// insertion point used by onRegularLocationChoosen, which inserts before the first
			// demo location.
			String id = item.locationId;
			LocationInfo info = id != null ? LocationInfoCollection.geti().get(id) : null;
			if (info != null) {
				info.setDemo(false);
			}
		}
	};


	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			// Swipe removal goes through the adapter's own remove, while the popup path edits
			// myList through removeItem.
			Host.geti().getTracker().send(new HitBuilders.EventBuilder().setCategory("Action").setAction("removeLocation").setLabel("swipe").build());
			myAdapter.remove(myAdapter.getItem(which));
		}
	};

	private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			// For w above 0.8 the speed depends on the list size: with 5 items it is 5 / 0.001 =
			// 5000. Below that it grows linearly, so w = 0.5 gives 5.
			if (w > 0.8f) {
				// Traverse all views in a millisecond
				return ((float) myAdapter.getCount()) / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};

	private PopupMenu.OnMenuItemClickListener onPopupMenuItemClick = new PopupMenu.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			int id = item.getItemId();
			Object tag = myPopupItemTag;
			// Header row: "change" searches with the home request code, so the result replaces the
			// home location instead of adding a list item.
			if (tag instanceof GeoLocationInfo) {
				if (id == R.id.change) {
					search("", RC_HOME_LOCATION_SEARCH);
					return true;
				}
				if (id == R.id.properties) {
					Intent intent = createPropertiesActivityIntent(null);
					String locationId = myHomeId;
					// While geo location is on, properties open for the geo location's own id
					// instead of the home id; a null id ends in an exception.
					if (myIsGeoLocationEnabled) locationId = myGeoLocationInfo.getLocationId();
					if (locationId == null) {
						throw new RuntimeException("locationId is null, myGeoLocationInfo..." + myGeoLocationInfo);
					}
					intent.putExtra("id", locationId);
					intent.putExtra("isGeoLocation", myIsGeoLocationEnabled);
					intent.putExtra("canDelete", false);
					startActivityForResult(intent, RC_PROPERTIES);
					return true;
				}
				return false;
			}

			// Any tag that is not GeoLocationInfo is treated as a list row's item.
			LocationOrganizerItem organizerItem = (LocationOrganizerItem)tag;

			if (id == R.id.remove) {
				Host.geti().getTracker().send(new HitBuilders.EventBuilder().setCategory("Action").setAction("removeLocation").setLabel("popup").build());
				removeItem(organizerItem);
				myAdapter.notifyDataSetChanged();
				return true;
			}
			if (id == R.id.properties) {

				Host.geti().getTracker().send(new HitBuilders.EventBuilder().setCategory("Action").setAction("locationProperties").setLabel("popup").build());
				Intent intent = createPropertiesActivityIntent(organizerItem);
				intent.putExtra("id", organizerItem.locationId);
				intent.putExtra("name", organizerItem.name);
				intent.putExtra("canDelete", true);
				startActivityForResult(intent, RC_PROPERTIES);
				return true;
			}

			if (id == R.id.set_as_home) {
				Host.geti().getTracker().send(new HitBuilders.EventBuilder().setCategory("Action").setAction("setAsHome").setLabel("popup").build());
				// setAsHome also turns geo location off, since a chosen home replaces it.
				setAsHome(organizerItem.locationId);
				updateHomeNameTextView();
				return true;
			}

			return false;
		}
	};

	private PopupMenu.OnDismissListener onPopupDismiss = new PopupMenu.OnDismissListener() {
		@Override
		public void onDismiss(PopupMenu menu) {
			if (myPopupItemTag instanceof LocationOrganizerItem) {
				LocationOrganizerItem item = (LocationOrganizerItem)myPopupItemTag;
				int position = myAdapter.getPosition(item);
				// The header view takes list position 0, so adapter index i sits at list position
				// i + 1; for example, adapter item 0 is unchecked at position 1.
				position += 1;
				setListViewItemChecked(myListView, position, false);
			}
			// Clearing both fields tells showPopupMenuForView that no popup is open.
			myItemPopupMenu = null;
			myPopupItemTag = null;
		}
	};

	private boolean myIsReadOnly = false;
	private boolean myIsSelectOnChoice = false;
	private boolean myIsGeoLocationSupported = true;
	boolean myIsGeoLocationEnabled = false;


	/**
	 * Binds the search view to this activity's searchable configuration, so queries and suggestion
	 * picks come back as ACTION_SEARCH or ACTION_VIEW intents, which onCreate, onNewIntent and
	 * onResume handle.
	 */
	private void setupSearchView()
	{
		SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
		mySearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		mySearchView.setIconified(false);

		// Hides the close button of the SearchView by showing a transparent drawable.
		// The original drawable is saved, so that it can be shown again while there is query text.
		try {
			Field closeButtonField = SearchView.class.getDeclaredField("j");
			closeButtonField.setAccessible(true);
			mySearchCloseButton = (ImageView) closeButtonField.get(mySearchView);
			mySearchCloseDrawable = mySearchCloseButton.getDrawable(); // save drawable
			mySearchCloseButton.setEnabled(false);
			mySearchCloseButton.setImageDrawable(getResources().getDrawable(R.drawable.transparent));
		} catch (Exception e){
			D.severe("Error finding close button", e);
		}

		mySearchView.setQueryHint(RsLocale.get("Location Search"));
		mySearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				mySearchView.clearFocus();
				// A submitted query is not searched in place; it opens LocationSearchActivity,
				// whose result arrives in onActivityResult.
				search(s, RC_LOCATION_SEARCH);
				return true;
			}


			@Override
			public boolean onQueryTextChange(String s) {
				// Empty text disables the close button and shows the transparent drawable; any
				// text enables it and restores the saved drawable.
				boolean anyText = s.length() != 0;

				// Show/hide close button along with model state, since they should be always in sync
				if (mySearchCloseButton != null) {
					mySearchCloseButton.setEnabled(anyText);
					mySearchCloseButton.setImageDrawable(anyText ? mySearchCloseDrawable :
							getResources().getDrawable(R.drawable.transparent));
				}
				return true;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String action = intent.getAction();
		// An instance started only to deliver a search or view intent stores the query or data in
		// the static fields, returns the intent as its result and finishes. No layout is built,
		// and myAdapter stays null.
		if (Intent.ACTION_SEARCH.equals(action) || Intent.ACTION_VIEW.equals(action)) {
			if (Intent.ACTION_SEARCH.equals(action)) {
				ourHackBadDeviceSearchQuery = intent.getStringExtra(SearchManager.QUERY);
			}
			if (Intent.ACTION_VIEW.equals(action)) {
				ourHackBadDeviceSearchViewData = intent.getDataString();
			}
			ourHackBadDeviceSearchAction = action;
			setResult(RESULT_OK, intent);
			finish();
			return;
		}
		// The caller's setup extras; a missing server script url is fatal, while missing ids give
		// an empty list.
		myServerScriptUrl = intent.getStringExtra(EXTRA_SERVER_SCRIPT_URL);
		myInitIds = intent.getStringArrayListExtra(EXTRA_IDS);
		myLocationGlobalContext = (LocationGlobalContext)intent.getSerializableExtra(EXTRA_GLOBAL_LOCATION_CONTEXT);
		myGeoLocationInfo = (GeoLocationInfo)intent.getSerializableExtra(EXTRA_GEO_LOCATION_INFO);
		myIsReadOnly = intent.getBooleanExtra(EXTRA_READ_ONLY, false);
		myIsSelectOnChoice = intent.getBooleanExtra(EXTRA_SELECT_ON_CHOICE, false);

		mySelectedId = intent.getStringExtra(EXTRA_SELECTED_ID);
		myGeoLocationId = intent.getStringExtra(EXTRA_GEO_LOCATION_ID);
		myIsGeoLocationEnabled = intent.getBooleanExtra(EXTRA_GEO_LOCATION_ENABLED, false);
		myHomeId = intent.getStringExtra(EXTRA_HOME_ID);

		if (myServerScriptUrl == null) {
			throw new RuntimeException("myServerScriptUrl is null");
		}
		setContentView(R.layout.location_organizer_layout);


		getActionBarToolbar().setNavigationIcon(DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.ic_up)));


		mySearchView = (SearchView)findViewById(R.id.search_view);
		setupSearchView();
		myListView = (DragSortListView)findViewById(R.id.orginaizerList);

		// Single choice lets the row whose popup is open show as checked.
		setListViewChoiceMode(myListView, android.widget.ListView.CHOICE_MODE_SINGLE);
		myListView.setOnItemClickListener(onItemClickListener);
		myGeoLocationView = getLayoutInflater().inflate(R.layout.geo_locaiton_layout, null);
		// The header occupies list position 0, which shifts every adapter index by one in list
		// positions.
		myListView.addHeaderView(myGeoLocationView);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		initGeoView();


		myList = new ArrayList<LocationOrganizerItem>();
		// Each initial id becomes one item, in the caller's order.
		if (myInitIds != null) {
			for (String locationId: myInitIds) {
				LocationOrganizerItem item = new LocationOrganizerItem(locationId);
				myList.add(item);
			}
		}
		myAdapter = new LocationOrganizerAdapter(this, myList);
		myAdapter.setOnInfoButtonClickListener(onInfoButtonClick);

		myListView.setAdapter(myAdapter);
		myListView.setDropListener(onDrop);
		myListView.setRemoveListener(onRemove);
		myListView.setDragScrollProfile(ssProfile);
		myListController = new DragSortController(myListView, 0, 2, 1);
		// With remove enabled, a swipe on a row reaches onRemove.
		myListController.setRemoveEnabled(true);
		myListController.setBackgroundColor(Color.TRANSPARENT);

		myListView.setFloatViewManager(myListController);
		myListView.setOnTouchListener(myListController);
		myListView.setDragEnabled(true);

		int selectedItemIndex = myInitIds != null ? myInitIds.indexOf(mySelectedId) : -1;
		if (selectedItemIndex != -1) {
		}

		myProgressContainer = (LinearLayout)findViewById(R.id.search_progress_container);
		myErrorView = findViewById(R.id.errorView);
		myErrorView.setVisibility(View.GONE);
		TextView label = (TextView)myErrorView.findViewById(R.id.label);
		label.setText(RsLocale.get("Error"));
		myRetryButton = (Button)findViewById(R.id.retryButton);
		myRetryButton.setText(RsLocale.get("Retry"));
		// Retry hides the error view and loads the same suggested id again.
		myRetryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myErrorView.setVisibility(View.GONE);
				loadInfo(mySuggestedId);
			}
		});
		FloatingActionButton fab = (FloatingActionButton)findViewById(R.id.fab);
		fab.setOnClickListener(onFabAction);

		mySearchView.clearFocus();
		myListView.requestFocus();
	}



	@Override
	protected void onDestroy() {
		// Cancelling stops a late finish event from touching views, since onInfoLoadFinish returns
		// early for a cancelled task.
		if (myInfoLoadTask != null) {
			myInfoLoadTask.cancel();
			myInfoLoadTask = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Search intents delivered to the running instance: a query opens the search activity, and
		// a suggestion's data string is parsed as JSON.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			search(intent.getStringExtra(SearchManager.QUERY), RC_LOCATION_SEARCH);
		} else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			String data = intent.getDataString();
			D.p("ACTION_VIEW, data=" + data);

			onSuggestionSelected(data);
		}
	}

	private void onSuggestionSelected(String data) {
		// The data string "error" is ignored; otherwise the geoname_id attribute is normalized and
		// used as the location id, with the name attribute alongside.
		if ("error".equals(data)) return;
		JSONObject jo = null;
		try {
			jo = new JSONObject(data);
		} catch (JSONException e) {
			D.severe(e);
		}

		String id = JsonUtil.getAttribute(jo, "geoname_id");
		id = LocationUtil.normalizeId(id);
		String name = JsonUtil.getAttribute(jo, "name");
		onSuggestionSelected(id, name);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing only the action means a handed-over search runs in the single onResume that
		// follows. The query and data fields keep their values, but nothing reads them without the
		// action.
		ourHackBadDeviceSearchAction = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		D.p("LocationOrganizerActivity.onResume(), ourHackBadDeviceSearchAction=" + ourHackBadDeviceSearchAction);
		if (ourHackBadDeviceSearchAction != null) {
			if (Intent.ACTION_SEARCH.equals(ourHackBadDeviceSearchAction)) {
				search(ourHackBadDeviceSearchQuery, RC_LOCATION_SEARCH);
			}
			if (Intent.ACTION_VIEW.equals(ourHackBadDeviceSearchAction)) {
				onSuggestionSelected(ourHackBadDeviceSearchViewData);
			}
		}

		LocationManager geoLocationManager = Host.geti().getModel().getLocationManager();
		// The listener is detached while the switch is synced, so setting the state does not
		// request permissions or call setGeoLocationEnabled. The switch shows on only when both
		// the flag and system geo location are enabled.
		myGeoLocationSwitch.setOnCheckedChangeListener(null);
		boolean checked = myIsGeoLocationEnabled && geoLocationManager.isAndroidGeoLocationEnabled();

		myGeoLocationSwitch.setChecked(checked);
		myGeoLocationSwitch.setOnCheckedChangeListener(onGeoLocationToggle);
	}



	/**
	 * The request code comes back in onActivityResult and decides whether the chosen location
	 * becomes home or joins the list. Without a location server url no search starts.
	 */
	final void search(String query, int requestCode) {
		Intent intent = new Intent(this, LocationSearchActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction(Intent.ACTION_SEARCH);
		intent.putExtra(SearchManager.QUERY, query);
		String urlString = YoServer.geti().locationServerUrl;
		if (urlString == null) {
			D.severeStackTrace("locationServerUrl is null, skipped");
			return;
		}
		intent.putExtra("extraServerUrl", urlString);
		String lang = RsLocale.getLocaleLang(RsLocale.getLocale());
		intent.putExtra("extraLanguage", lang);
		startActivityForResult(intent, requestCode);

	}

	/**
	 * While server info loads, the header and list are hidden; showContent restores them, and the
	 * header only when geo location is supported.
	 */
	private void hideContent() {
		if (myGeoLocationView == null) {
			throw new RuntimeException("myGeoLocationView is null, myServerUrl=" + myServerScriptUrl);
		}
		myGeoLocationView.setVisibility(View.GONE);
		myListView.setVisibility(View.GONE);
	}


	final void showContent() {
		myGeoLocationView.setVisibility(myIsGeoLocationSupported ? View.VISIBLE : View.GONE);
		myListView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The up arrow acts like back, finishing through done(null).
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


	@SuppressLint("NewApi")
	private void initGeoView() {
		View root = myGeoLocationView;
		View label = root.findViewById(R.id.label_home);

		label.setOnClickListener(onHomeClick);
		String currentLocationLabelText = RsLocale.get("Current Location");
		myCurrentLocationTextView = (TextView)root.findViewById(R.id.title_current_location);
		myCurrentLocationTextView.setText(currentLocationLabelText);
		myCurrentLocationTextView.setEnabled(myIsGeoLocationEnabled);
		myCurrentLocationTextView.setOnClickListener(onHomeClick);
		myHomeNameTextView = (TextView)root.findViewById(R.id.name_home);
		updateHomeNameTextView();
		myHomeNameTextView.setOnClickListener(onHomeClick);
		myHomeInfoButton = (ImageButton)root.findViewById(R.id.info_button);
		myHomeInfoButton.setOnClickListener(onGeoLocationInfoClickListener);
		myHomeInfoButton.setTag(myGeoLocationInfo);
		myGeoLocationSwitch = (SwitchCompat) root.findViewById(R.id.switch_geo_location);
		myGeoLocationSwitch.setOnCheckedChangeListener(onGeoLocationToggle);
		LocationManager geoLocationManager = Host.geti().getModel().getLocationManager();
		myGeoLocationSwitch.setChecked(myIsGeoLocationEnabled && geoLocationManager.isAndroidGeoLocationEnabled());

	}

	final void showPopupMenuForView(View view) {
		Object tag = view.getTag();
		boolean isGeoLocationInfo = tag instanceof GeoLocationInfo;
		// Only one popup is kept; an open one is dismissed before the new one is built.
		if (myItemPopupMenu != null) {
			myItemPopupMenu.dismiss();
			myItemPopupMenu = null;
			myPopupItemTag = null;
		}
		View buttonView = view.findViewById(R.id.info_button);
		if (buttonView == null) {
			throw new RuntimeException("buttonView is null");
		}

		PopupMenu menu = new PopupMenu(this, buttonView);
		MenuInflater inflater = menu.getMenuInflater();
		inflater.inflate(R.menu.location_organizer_item_menu, menu.getMenu());

		Menu m = menu.getMenu();
		MenuItem mi;

		mi = m.findItem(R.id.remove);
		mi.setTitle(RsLocale.get("Remove"));
		// The header row hides Remove and Set as Home. Change shows only for the header while geo
		// location is off.
		if (tag instanceof GeoLocationInfo) {
			mi.setVisible(false);
		}

		boolean isEnabled;
		mi = m.findItem(R.id.change);
		mi.setTitle(RsLocale.get("Select a location"));
		isEnabled = tag instanceof GeoLocationInfo && !myIsGeoLocationEnabled;
		if (!isEnabled) {
			mi.setVisible(false);
		}

		mi = m.findItem(R.id.properties);
		mi.setTitle(RsLocale.get("Location Properties"));
		isEnabled = true;
		// && binds tighter than ||, so this hides Properties for the header when geo is on without
		// a geo id, or when there is no home id. For example, a header with geo off and a null
		// home id hides it.
		if (isGeoLocationInfo && (myIsGeoLocationEnabled && myGeoLocationId == null || myHomeId == null)) isEnabled = false;

		if (!isEnabled) {
			mi.setVisible(false);
		}

		isEnabled = true;
		mi = m.findItem(R.id.set_as_home);
		mi.setTitle(RsLocale.get("Set as Home"));

		if (isGeoLocationInfo) isEnabled = false;
		if (!isEnabled) {
			mi.setVisible(false);
		}

		menu.setOnMenuItemClickListener(onPopupMenuItemClick);
		menu.setOnDismissListener(onPopupDismiss);

		// Only list rows are marked checked; onPopupDismiss unchecks them again.
		if (!isGeoLocationInfo) {
			int position = myListView.getPositionForView(view);
			setListViewItemChecked(myListView, position, true);
		}

		myItemPopupMenu = menu;
		myPopupItemTag = tag;
		menu.show();
	}

	/**
	 * Carries the global context and geo info that every properties screen gets; callers add id,
	 * name and canDelete.
	 */
	final Intent createPropertiesActivityIntent(LocationOrganizerItem item) {
		Intent intent = new Intent(this, LocationPropertiesActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(EXTRA_GLOBAL_LOCATION_CONTEXT, myLocationGlobalContext);
		intent.putExtra(EXTRA_GEO_LOCATION_INFO, myGeoLocationInfo);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data is ignored whatever its code.
		if (data == null) {
			return;
		}
		if (requestCode == RC_LOCATION_SEARCH || requestCode == RC_HOME_LOCATION_SEARCH) {
			myPendingLocationRequestCode = requestCode;
			onSuggestionSelected(data.getStringExtra("extraLocationId"), data.getStringExtra("extraName"));
		}
		else if (requestCode == RC_PROPERTIES) {
			onPropertiesFinish(data);
		}
		else {
			// Other request codes must return server info JSON text, which is turned into a
			// location through onLocationChoosen with no id.
			String jsonText = data.getStringExtra("serverLocationInfoJsonText");
			if (jsonText == null) {
				throw new RuntimeException("jsonText is null");
			}
			JSONObject jo = null;
			try {
				jo = new JSONObject(jsonText);
			} catch (JSONException e) {
				D.severe(e);
			}
			onLocationChoosen(null, jo);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case PRC_ATOMIC_LOCATION_PERMISSION: {
				// An empty grantResults array counts as a denial.
				boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
				if (!isGranted) {
					// Permission denied, turn geo location off again
					setGeoLocationEnabled(false);
					myGeoLocationSwitch.setChecked(false);
				}
				return;
			}
		}
	}

	/**
	 * A geo-location result only replaces myGeoLocationInfo. Otherwise a deleted item is removed,
	 * and a kept one takes its name from LocationInfoCollection, which must know the id.
	 */
	private void onPropertiesFinish(Intent data) {
		String id = data.getStringExtra("id");
		LocationOrganizerItem item = findItemForId(id);
		boolean isGeoLocation = data.getBooleanExtra("isGeoLocation", false);
		if (isGeoLocation) {
			myGeoLocationInfo = (GeoLocationInfo)data.getSerializableExtra("geoLocationInfo");
		} else {
			if (item != null) {
				boolean isDeleted = data.getBooleanExtra("isDeleted", false);
				if (isDeleted) {
					Host.geti().getTracker().send(new HitBuilders.EventBuilder().setCategory("Action").setAction("removeLocation").setLabel("LocationProperties").build());
					removeItem(item);
					myAdapter.notifyDataSetChanged();
					return;
				}
			}
			LocationInfo info = LocationInfoCollection.geti().get(id);
			if (info == null) {
				throw new RuntimeException("info not found, locationId=" + id + ", name=" + item.name);
			}
			if (item != null) {
				item.name = info.getName();
			}
			updateHomeNameTextView();
			myAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Linear scan of the adapter that returns the first item whose id matches, or null.
	 */
	private LocationOrganizerItem findItemForId(String id) {
		LocationOrganizerItem item = null;
		for (int i = 0; i < myAdapter.getCount(); i++) {
			item = myAdapter.getItem(i);
			if (RsUtil.equal(item.locationId, id)) {
				return item;
			}
		}
		return null;
	}

	@Override
	public void onBackPressed() {
		done(null);
	}

	/**
	 * With geo location on, the geo location id replaces the home id. Without a known name the
	 * label reads the localized "Home" plus " ?".
	 */
	final void updateHomeNameTextView() {
		String homeId = myHomeId;
		if (myIsGeoLocationEnabled) {
			homeId = myGeoLocationId;
		}
		String name = null;
		LocationInfo info = null;
		if (homeId != null) {
			info = LocationInfoCollection.geti().get(homeId);
		}
		if (info != null) {
			name = info.getName();
		}
		if (name == null) name = RsLocale.get("Home") + " ?";
		myHomeNameTextView.setText(name);
	}

	/**
	 * Turns geo location and its switch off first. The label and list refresh only when the id
	 * really changes.
	 */
	final void setAsHome(String locationId) {
		setGeoLocationEnabled(false);
		myGeoLocationSwitch.setChecked(false);
		if (!RsUtil.equal(myHomeId, locationId)) {
			myHomeId = locationId;
			updateHomeNameTextView();
			myAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns early when nothing changes, so repeated calls do not notify or relabel again.
	 */
	final void setGeoLocationEnabled(boolean value) {
		if (myIsGeoLocationEnabled == value) return;
		myIsGeoLocationEnabled = value;
		myCurrentLocationTextView.setEnabled(value);
		myAdapter.notifyDataSetChanged();
		updateHomeNameTextView();
	}

	final void removeItem(LocationOrganizerItem item) {
		myList.remove(item);
		myAdapter.notifyDataSetChanged();

	}

	/**
	 * Does nothing when myAdapter is null, as in the search-handover branch of onCreate. Every
	 * listed id must be known to LocationInfoCollection, and a selected id must be null, ID_HOME
	 * or a known id; otherwise an exception is thrown.
	 */
	final void done(String locationId) {

		if (myAdapter != null) {
			Intent intent = new Intent();
			intent.setClass(this, LocationOrganizerActivity.class);
			ArrayList<String> ids = new ArrayList<String>();
			int count = myAdapter.getCount();
			for (int i = 0; i < count; i++) {
				LocationOrganizerItem item = myAdapter.getItem(i);
				String id = item.locationId;
				LocationInfo info = LocationInfoCollection.geti().get(id);
				if (info == null) {
					throw new RuntimeException("LocationInfo not found, locationId=" + id + ", selectedId=" + locationId);
				}
				ids.add(id);
			}
			intent.putStringArrayListExtra("ids", ids);
			intent.putExtra(EXTRA_HOME_ID, myHomeId);
			if (locationId != null && !Location.ID_HOME.equals(locationId) && LocationInfoCollection.geti().get(locationId) == null) {
				throw new RuntimeException("LocationInfo not found, selectedId=" + locationId);
			}
			intent.putExtra(EXTRA_SELECTED_ID, locationId);
			intent.putExtra(EXTRA_GEO_LOCATION_ENABLED, myIsGeoLocationEnabled);
			intent.putExtra(EXTRA_GEO_LOCATION_INFO, myGeoLocationInfo);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * A known id is chosen at once; an unknown one is remembered and its server info is loaded
	 * first.
	 */
	private void onSuggestionSelected(String id, String name) {
		LocationInfo info = LocationInfoCollection.geti().get(id);
		if (info != null) {
			onLocationChoosen(id, null);
		} else {
			mySuggestedId = id;
			mySuggestedName = name;
			loadInfo(id);
		}
	}

	final void onLocationChoosen(String id, JSONObject serverInfoJo) {
		// Server JSON is read into LocationInfoCollection, and the id and name then come from that
		// info. A parse failure skips the choice.
		if (serverInfoJo != null) {
			LocationInfo info = null;
			try {
				info = LocationInfoCollection.geti().readServerInfoFromJson(serverInfoJo);
				id = info.getId();
				info.setName(info.getServerInfo().getName());
			} catch (JSONException e) {
			}
			if (info == null) {
				D.severe("LocationOrganizerActivity.onActivityResult(), info is null, skipped");
				return;
			}
		}
		id = LocationUtil.normalizeId(id);
		// The request code of the last search decides whether the id becomes home or joins the
		// list.
		if (myPendingLocationRequestCode == RC_HOME_LOCATION_SEARCH) {
			Host.geti().getTracker().send(new HitBuilders.EventBuilder().setCategory("Action").setAction("setAsHome").setLabel("search").build());
			onHomeLocationChoosen(id);
		}
		else {
			onRegularLocationChoosen(id);
		}
	}

	private void onHomeLocationChoosen(String id) {
		myHomeId = id;
		updateHomeNameTextView();
	}

	/**
	 * Duplicates are not added again. Without a home, the item goes to position 0 and also becomes
	 * home. Otherwise it goes before the first demo location: for [A, B(demo), C(demo)], position
	 * 1. With no demo location it goes at the end. Rows without info are skipped during the scan.
	 * With select-on-choice the activity finishes with this id.
	 */
	private void onRegularLocationChoosen(String id) {
		if (findItemForId(id) == null) {
			LocationOrganizerItem item = new LocationOrganizerItem(id);
			int position = 0;
			if (myHomeId != null) {
				// Insert before the first demo location, or at the end if there is none
				for (position = 0; position < myAdapter.getCount(); position++) {
					LocationOrganizerItem oi = myAdapter.getItem(position);
					LocationInfo oiInfo = LocationInfoCollection.geti().get(oi.locationId);
					if (oiInfo == null) {
						D.severeStackTrace("info missing for " + oi.locationId);
						continue;
					}
					if (oiInfo.isDemo()) {
						break;
					}
				}
			}

			myAdapter.addItem(position, item);
		}
		if (myHomeId == null) {
			myHomeId = id;
			updateHomeNameTextView();
		}

		if (myAdapter.getCount() == 2) {
			View firstView = myListView.getChildAt(0);
			if (firstView == null) {
				D.severe("LocationOrganizerActivity.onActivityResult(), firstView is null, skipped");
				return;
			}
		}
		if (myIsSelectOnChoice) {
			done(id);
		}
	}

	/**
	 * Builds the query from the location server url; for id 123 and language en the query is
	 * ?request=world&id=123&version=2&lang=en. The content is hidden and the progress shown until
	 * onInfoLoadFinish reverses both.
	 */
	private void loadInfo(String id) {
		if (myInfoLoadTask != null) {
			myInfoLoadTask.cancel();
			myInfoLoadTask = null;
		}
		String urlPath = YoServer.geti().locationServerUrl + "/cgi-bin/wimo/server/index.pl";
		urlPath += "?request=world";
		urlPath += "&id=" + id;
		urlPath += "&version=2";
		String url = urlPath + "&lang=" + RsLocale.getLocaleLang(RsLocale.getLocale());
		myInfoLoadTask = new JsonLoadTask(url);
		myInfoLoadTask.onFinishSignal.add(onInfoLoadFinish);
		myInfoLoadTask.start();
		hideContent();
		myProgressContainer.setVisibility(View.VISIBLE);
	}

	private static void setListViewChoiceMode(ListView listView, int choiceMode) {
		listView.setChoiceMode(choiceMode);
	}

	/**
	 * Positions here are list positions, which count the header view.
	 */
	static void setListViewItemChecked(ListView listView, int position, boolean isChecked) {
		listView.setItemChecked(position, isChecked);
	}

}
