/*
 * Drives the location organizer screen under Robolectric against a local test server. setUp stores
 * five named locations, with Tokyo as the only demo. start() launches the activity with a list of
 * ids, a home id and a geo location. The helpers read the adapter, find rows, simulate drags and
 * popup choices, and feed back the results of started activities. The two tests cover reordering,
 * removal, home changes, the geolocation permission, search, property edits and the result the
 * organizer returns. They also cover where chosen locations are placed and which ids make the
 * organizer throw.
 */
package yo.host.ui.location.organizer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static yo.host.ui.location.organizer.LocationOrganizerActivity.*;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rs.lib.Loop;
import server.ServerRule;
import yo.app.R;
import yo.app.activity.AppActivity;
import yo.host.Host;
import yo.host.ui.location.properties.LocationPropertiesActivity;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.geo.GeoLocationInfo;

@RunWith(RobolectricTestRunner.class)
public class LocationOrganizerTest {
	/**
	 * Location ids that setUp stores with display names; the tests check rows by name and results
	 * by id.
	 */
	private static final String LONDON = "2643743", NYC = "5128581", TOKYO = "1850147", SYDNEY = "2147714", MOSCOW = "524901";
	/**
	 * Its URL is handed to the activity as the server script URL for searches and info loads.
	 */
	@Rule
	public ServerRule myServer = new ServerRule();
	private LocationOrganizerActivity a;

	@Before
	public void setUp() throws Exception {
		// Pairs of id and name, read two at a time. Tokyo alone is flagged demo, which the reorder
		// and insert checks depend on.
		String[] names = {LONDON, "London", NYC, "New York", TOKYO, "Tokyo", SYDNEY, "Sydney", MOSCOW, "Moscow"};
		for (int i = 0; i < names.length; i += 2) {
			LocationInfo info = new LocationInfo(names[i]);
			info.setName(names[i + 1]);
			info.setDemo(TOKYO.equals(names[i]));
			// Stores the info, so later lookups through LocationInfoCollection, such as the demo
			// check on Tokyo, read it back.
			info.apply();
		}
	}

	/**
	 * The first id is also the selected one, and Sydney is the geo location, so turning
	 * geolocation on shows Sydney as home. The short idle lets posted work and layout run before
	 * rows are read.
	 */
	private void start(String homeId, String... ids) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationOrganizerActivity.class)
				.putStringArrayListExtra(EXTRA_IDS, new ArrayList<String>(Arrays.asList(ids))).putExtra(EXTRA_HOME_ID, homeId)
				.putExtra(EXTRA_SELECTED_ID, ids[0]).putExtra(EXTRA_SERVER_SCRIPT_URL, myServer.server.getUrl())
				.putExtra(EXTRA_GEO_LOCATION_ID, SYDNEY).putExtra(EXTRA_GEO_LOCATION_INFO, new GeoLocationInfo(SYDNEY));
		a = Robolectric.buildActivity(LocationOrganizerActivity.class, intent).setup().get();
		Loop.idleFor(50);
	}

	/**
	 * Joins item names, each followed by a comma; Tokyo then London gives "Tokyo,London,".
	 */
	private String names() {
		String s = "";
		for (int i = 0; i < a.myAdapter.getCount(); i++) s += a.myAdapter.getItem(i).name + ",";
		return s;
	}

	private View row(String name) {
		Loop.idleFor(50);
		ListView list = a.myListView;
		// Starts at child 1 because child 0 is the header row with the home name. The idle first
		// lets rows catch up with the last change.
		for (int i = 1; i < list.getChildCount(); i++) {
			if (((LocationOrganizerItem) list.getChildAt(i).getTag()).name.equals(name)) return list.getChildAt(i);
		}
		throw new AssertionError(name);
	}

	private void touch(int action, float x, View row) {
		// Touches at the row's vertical middle. DOWN on one row and UP on another is a drag; DOWN
		// and UP far apart on the same row is a sideways swipe.
		a.myListView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, row.getTop() + row.getHeight() / 2f, 0));
	}

	/** The popup's visible item titles, after choosing itemId in it when not 0. */
	private String popup(View view, int itemId) {
		// The info button opens the row's popup. Hidden items are skipped, so the string lists
		// only the choices offered.
		view.findViewById(R.id.info_button).performClick();
		Menu m = a.myItemPopupMenu.getMenu();
		String s = "";
		for (int i = 0; i < m.size(); i++) if (m.getItem(i).isVisible()) s += m.getItem(i).getTitle() + ",";
		// Titles are read before the action runs, so the result shows the menu as it was offered.
		if (itemId != 0) m.performIdentifierAction(itemId, 0);
		return s;
	}

	/**
	 * Each call consumes one started intent and checks that it targets the expected activity
	 * class.
	 */
	private Intent started(Class<?> c) {
		Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private void choose(int requestCode, String id) {
		// Simulates a search result that carries only the chosen id, under the key the organizer
		// reads.
		a.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("extraLocationId", id));
	}

	private String homeName() {
		return ((TextView) a.findViewById(R.id.name_home)).getText().toString();
	}

	@Test
	public void organizerJob() {
		// London is home and first; Tokyo, the demo, is third.
		start(LONDON, LONDON, NYC, TOKYO, MOSCOW);
		assertEquals(View.VISIBLE, row("London").findViewById(R.id.home_mark).getVisibility());
		View tokyo = row("Tokyo"), london = row("London");
		// Dragging Tokyo onto London's row puts Tokyo first and pushes London down.
		touch(MotionEvent.ACTION_DOWN, 10, tokyo);
		touch(MotionEvent.ACTION_MOVE, 10, london);
		touch(MotionEvent.ACTION_UP, 10, london);
		assertEquals("Tokyo,London,New York,Moscow,", names());
		assertFalse("a moved demo is the user's", LocationInfoCollection.geti().get(TOKYO).isDemo());
		View ny = row("New York");
		// A swipe from near the left edge to near the right edge removes New York, as the list
		// after Moscow's removal shows.
		touch(MotionEvent.ACTION_DOWN, 5, ny);
		touch(MotionEvent.ACTION_UP, a.myListView.getWidth() - 5, ny);
		popup(row("Moscow"), R.id.remove);
		assertEquals("Tokyo,London,", names());
		// Setting Tokyo as home moves the home name to Tokyo and hides London's home mark.
		popup(row("Tokyo"), R.id.set_as_home);
		assertEquals("Tokyo", homeName());
		assertEquals(View.GONE, row("London").findViewById(R.id.home_mark).getVisibility());

		// With the permission already granted, the switch asks for nothing, and the geo location,
		// Sydney, becomes the home shown.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		a.myGeoLocationSwitch.setChecked(true);
		assertNull(shadowOf(a).getLastRequestedPermission());
		assertEquals("Sydney", homeName());
		a.myGeoLocationSwitch.setChecked(false);
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// With the permission denied, the switch requests it. A denial turns both the flag and the
		// switch back off.
		a.myGeoLocationSwitch.setChecked(true);
		assertEquals(PRC_ATOMIC_LOCATION_PERMISSION, shadowOf(a).getLastRequestedPermission().requestCode);
		a.onRequestPermissionsResult(PRC_ATOMIC_LOCATION_PERMISSION, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
				new int[] {PackageManager.PERMISSION_DENIED});
		assertFalse(a.myIsGeoLocationEnabled || a.myGeoLocationSwitch.isChecked());

		// The add button opens search. The test runs the search activity itself, picks the first
		// result for "reyk" and hands its result back.
		a.findViewById(R.id.fab).performClick();
		Intent search = started(LocationSearchActivity.class);
		LocationSearchActivity s = Robolectric.buildActivity(LocationSearchActivity.class, search).setup().get();
		((SearchView) s.findViewById(R.id.query)).setQuery("reyk", true);
		Loop.until(() -> s.myLoadTask == null);
		((ListView) s.findViewById(R.id.results)).performItemClick(null, 0, 0);
		shadowOf(a).receiveResult(search, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		// Reykjavik is not among the stored locations, so its info loads first: progress shows and
		// the list hides until the load task clears.
		assertEquals(View.VISIBLE, a.myProgressContainer.getVisibility());
		assertEquals(View.GONE, a.myListView.getVisibility());
		Loop.until(() -> a.myInfoLoadTask == null);
		assertEquals(View.VISIBLE, a.myListView.getVisibility());
		assertEquals("Tokyo,London,Reykjavik,", names());
		// Moscow's info came from setUp and is still stored after its removal from the list.
		choose(RC_LOCATION_SEARCH, MOSCOW);
		assertEquals("known: no load", "Tokyo,London,Reykjavik,Moscow,", names());
		// Id 999 was never stored, and its load ends in the error view; retry shows progress again
		// and ends the same way.
		choose(RC_LOCATION_SEARCH, "999");
		Loop.until(() -> a.myInfoLoadTask == null);
		assertEquals(View.VISIBLE, a.myErrorView.getVisibility());
		a.myRetryButton.performClick();
		assertEquals(View.VISIBLE, a.myProgressContainer.getVisibility());
		Loop.until(() -> a.myInfoLoadTask == null);
		assertEquals(View.VISIBLE, a.myErrorView.getVisibility());
		assertEquals(View.GONE, a.myProgressContainer.getVisibility());
		int[] loc = new int[2]; a.mySearchView.getLocationOnScreen(loc);

		// Renaming London in its properties screen and going back returns the new name.
		// Reykjavik's delete button removes it from the list.
		popup(row("London"), R.id.properties);
		Intent props = started(LocationPropertiesActivity.class);
		LocationPropertiesActivity p = Robolectric.buildActivity(LocationPropertiesActivity.class, props).setup().get();
		((EditText) p.findViewById(R.id.name)).setText("Old Smoke");
		p.onBackPressed();
		shadowOf(a).receiveResult(props, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		popup(row("Reykjavik"), R.id.properties);
		props = started(LocationPropertiesActivity.class);
		p = Robolectric.buildActivity(LocationPropertiesActivity.class, props).setup().get();
		p.findViewById(R.id.delete).performClick();
		shadowOf(a).receiveResult(props, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		assertEquals("Tokyo,Old Smoke,Moscow,", names());

		// Back returns the final id order, the home id, no selection, geolocation off and the geo
		// info passed in, and finishes the activity.
		a.onBackPressed();
		Intent result = shadowOf(a).getResultIntent();
		assertEquals(Arrays.asList(TOKYO, LONDON, MOSCOW), result.getStringArrayListExtra("ids"));
		assertEquals(TOKYO, result.getStringExtra(EXTRA_HOME_ID));
		assertNull(result.getStringExtra(EXTRA_SELECTED_ID));
		assertFalse(result.getBooleanExtra(EXTRA_GEO_LOCATION_ENABLED, true));
		assertEquals(SYDNEY, ((GeoLocationInfo) result.getSerializableExtra(EXTRA_GEO_LOCATION_INFO)).getLocationId());
		assertTrue(a.isFinishing());
	}

	@Test
	public void choiceRulesPopupItemsAndRefusedIds() {
		// No home and a single demo location.
		start(null, TOKYO);
		View header = a.myListView.getChildAt(0);
		assertEquals("no home: no properties", "Select a location,", popup(header, 0));
		choose(RC_LOCATION_SEARCH, LONDON);
		// The Tokyo row stays in place; London is inserted ahead of it.
		assertEquals("first choice with no home goes first", "London,Tokyo,", names());
		assertEquals(LONDON, a.myHomeId);
		choose(RC_LOCATION_SEARCH, NYC);
		assertEquals("before the first demo", "London,New York,Tokyo,", names());
		// A home search result changes only the home id and leaves the list unchanged.
		choose(RC_HOME_LOCATION_SEARCH, SYDNEY);
		assertEquals(SYDNEY, a.myHomeId);
		assertEquals("London,New York,Tokyo,", names());

		assertEquals("Select a location,Location Properties,", popup(header, 0));
		// With geolocation on, the header popup drops its search choice. A plain row offers
		// remove, properties and set as home.
		a.myIsGeoLocationEnabled = true;
		assertEquals("Location Properties,", popup(header, 0));
		assertEquals("Remove,Location Properties,Set as Home,", popup(row("Tokyo"), 0));

		try {
			// An id not in the list makes done() throw, with the id named in the message.
			a.done("12345");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("selectedId=12345"));
		}
		// Id 999 was never stored, so leaving the screen throws and names that id.
		start(LONDON, LONDON, "999");
		try {
			a.onBackPressed();
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("locationId=999"));
		}
		// Removing item 1, the 999 entry, lets the screen close. A click on the header's home name
		// then returns Location.ID_HOME rather than London's id.
		a.myAdapter.remove(a.myAdapter.getItem(1));
		a.myListView.getChildAt(0).findViewById(R.id.name_home).performClick();
		assertEquals(Location.ID_HOME, shadowOf(a).getResultIntent().getStringExtra(EXTRA_SELECTED_ID));

		// the app's intent: the header's popup has the header's items, and each works
		Host.geti().getModel().getLocationManager().setHomeId(LONDON);
		AppActivity app = Robolectric.buildActivity(AppActivity.class).get();
		app.openLocationOrganizer();
		a = Robolectric.buildActivity(LocationOrganizerActivity.class, shadowOf(app).getNextStartedActivityForResult().intent).setup().get();
		Loop.idleFor(50);
		assertEquals("Select a location,Location Properties,", popup(a.myListView.getChildAt(0), R.id.properties));
		// The properties screen receives the home id set just above in the location manager.
		assertEquals(LONDON, started(LocationPropertiesActivity.class).getStringExtra("id"));
	}
}
