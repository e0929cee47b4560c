package yo.tv;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import rs.lib.Loop;
import server.LocationWeatherServer;
import server.ServerRule;
import yo.app.App;
import yo.host.Host;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.ServerLocationInfoLoadTask;
import yo.lib.model.location.ServerLocationInfoRequest;

@RunWith(RobolectricTestRunner.class)
public class TvTest {
	private static final String LONDON = "2643743", TOKYO = "1850147", SYDNEY = "2147714";
	@Rule
	public ServerRule myServer = new ServerRule();
	private LocationManager myManager;

	@Before
	public void setUp() throws Exception {
		myManager = Host.geti().getModel().getLocationManager();
		for (String id : new String[] {LONDON, TOKYO, SYDNEY}) {
			ServerLocationInfoLoadTask task = new ServerLocationInfoLoadTask(new ServerLocationInfoRequest(id));
			task.start();
			Loop.until(task::isFinished);
		}
		myManager.setHomeId(LONDON);
		myManager.add(TOKYO);
		myManager.add(SYDNEY);
		myManager.setSelectedId(TOKYO);
		myManager.apply();
	}

	private static String names(ViewGroup list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) b.append(i == 0 ? "" : ",").append(((TextView) list.getChildAt(i)).getText());
		return b.toString();
	}

	/**
	 * The view with this text or hint.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && (text.equals(((TextView) view).getText().toString()) || text.equals(String.valueOf(((TextView) view).getHint())))) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * The remote's UP as the window takes it: the focus goes where the focused view's search leads.
	 */
	private static void up(View decor) {
		decor.findFocus().focusSearch(View.FOCUS_UP).requestFocus(View.FOCUS_UP);
	}

	private static void shows(App app, String id) {
		Loop.until(() -> {
			Loop.idleFor(20);
			return !app.isPreloading() && id.equals(app.getModel().getLocation().getResolvedId());
		});
	}

	@Test
	public void navigatesMovesDeletesRestoresAndAddsAFoundPlace() throws Exception {
		ActivityController<TvActivity> controller = Robolectric.buildActivity(TvActivity.class).setup();
		TvActivity activity = controller.get();
		App app = activity.getTvFragment().getApp();
		View decor = activity.getWindow().getDecorView();
		shows(app, TOKYO);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		Loop.idleFor(500);
		NavigationFragment navigation = activity.getRootFragment().getNavigationFragment();
		ViewGroup list = navigation.getLocationList();
		assertEquals("London,Tokyo,Sydney", names(list));
		assertTrue(list.getChildAt(1).isFocused());

		// Sydney for a moment, then up to London, which the app shows a second later; up from there
		// is the orb.
		list.getChildAt(2).requestFocus();
		Loop.idleFor(500);
		up(decor);
		assertTrue(list.getChildAt(1).isFocused());
		up(decor);
		assertTrue(list.getChildAt(0).isFocused());
		Loop.idleFor(990);
		assertEquals(TOKYO, myManager.getSelectedId());
		shows(app, LONDON);
		up(decor);
		assertTrue(navigation.mySearchOrbView.isFocused());
		// Back brings back the place the panel opened with, and no other follows.
		List<View> focused = new ArrayList<View>();
		decor.getViewTreeObserver().addOnGlobalFocusChangeListener((from, to) -> focused.add(to));
		activity.onBackPressed();
		assertEquals(TOKYO, myManager.getSelectedId());
		shows(app, TOKYO);
		Loop.idleFor(1500);
		assertEquals(TOKYO, myManager.getSelectedId());
		// The panel hides before its places do: nothing in it takes the focus as it goes.
		assertEquals(Arrays.asList((View) null), focused);

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		Loop.idleFor(500);
		list.getChildAt(2).requestFocus();
		navigation.myLocationMenu.upButton.performClick();
		assertEquals("London,Sydney,Tokyo", names(list));
		assertEquals(Arrays.asList(LONDON, SYDNEY, TOKYO), myManager.getIds());
		assertEquals(SYDNEY, myManager.getSelectedId());
		navigation.myLocationMenu.downButton.performClick();
		assertEquals(Arrays.asList(LONDON, TOKYO, SYDNEY), myManager.getIds());
		navigation.myLocationMenu.deleteButton.performClick();
		assertEquals("London,Tokyo", names(list));
		assertEquals(Arrays.asList(LONDON, TOKYO), myManager.getIds());
		assertEquals(TOKYO, myManager.getSelectedId());
		assertEquals(View.GONE, navigation.myLocationMenu.downButton.getVisibility());

		// The orb keeps its place when focused; it opens the search and closes the panel, so down
		// from the query goes to the places found.
		navigation.mySearchOrbView.requestFocus();
		assertEquals(0, ((ViewGroup) navigation.mySearchOrbView.getParent()).indexOfChild(navigation.mySearchOrbView));
		navigation.mySearchOrbView.performClick();
		Loop.idleFor(500);
		// A place found and chosen while the server is down: an error page, whose Retry adds it.
		EditText query = (EditText) find(decor, "Location Search");
		query.setText("rey");
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Loop.until(() -> find(decor, "Reykjavik") != null);
		assertSame(find(decor, "Reykjavik"), query.focusSearch(View.FOCUS_DOWN));
		int port = URI.create(myServer.server.getUrl()).getPort();
		myServer.server.stop();
		find(decor, "Reykjavik").performClick();
		Loop.until(() -> find(decor, "Retry") != null && find(decor, "Retry").isShown());
		assertNotNull(find(decor, "Network error"));
		// Left with the state saved before the stop, as until Android 9: back, the search shows.
		controller.pause().saveInstanceState(new Bundle()).stop().restart().resume();
		assertNull(find(decor, "Network error"));
		find(decor, "Reykjavik").performClick();
		Loop.until(() -> find(decor, "Retry") != null && find(decor, "Retry").isShown());
		myServer.server = LocationWeatherServer.start(port);
		find(decor, "Retry").performClick();
		assertNotNull(find(decor, "Reykjavik - Loading..."));
		Loop.until(() -> myManager.getIds().size() == 3);
		assertEquals("London,Tokyo,Reykjavik", names(list));
		assertEquals("3413829", myManager.getSelectedId());
		shows(app, "3413829");
		// The search, the loading page and its spinner have gone.
		assertEquals(1, activity.getFragmentManager().getFragments().size());
	}

	/**
	 * On a fresh install the panel lists the home the launch detected (127.0.0.1 is in Moscow).
	 */
	@Test
	public void listsTheHomeFoundOnAFreshInstall() {
		myManager.clear();
		myManager.setHomeId(null);
		myManager.setSelectedId(null);
		myManager.apply();
		TvActivity activity = Robolectric.buildActivity(TvActivity.class).setup().get();
		shows(activity.getTvFragment().getApp(), "524901");
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		Loop.idleFor(500);
		assertEquals("Moscow", names(activity.getRootFragment().getNavigationFragment().getLocationList()));
	}

	/**
	 * The list shows home first; moves take the place to the given index; the model gets the list's
	 * order with its first place as home and the selected place; the last place stays.
	 */
	@Test
	public void navigationListMovesWritesTheModelAndKeepsTheLastPlace() {
		myManager.clear();
		myManager.add(SYDNEY);
		myManager.add(LONDON);
		myManager.add(TOKYO);
		myManager.apply();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NavigationFragment navigation = new NavigationFragment();
		activity.getFragmentManager().beginTransaction().add(android.R.id.content, navigation).commitNow();
		ViewGroup list = navigation.getLocationList();
		LocationListAdapter adapter = (LocationListAdapter) navigation.getLocationList().getAdapter();
		assertEquals("London,Sydney,Tokyo", names(list));

		adapter.moveItem(0, 2);
		assertEquals("Sydney,Tokyo,London", names(list));
		adapter.moveItem(2, 1);
		adapter.moveItem(1, 1);
		assertEquals("Sydney,London,Tokyo", names(list));
		navigation.mySelectedLocationIndex = 2;
		navigation.writeLocationsToModel();
		assertEquals(Arrays.asList(SYDNEY, LONDON, TOKYO), myManager.getIds());
		assertEquals(SYDNEY, myManager.getHomeId());
		assertEquals(TOKYO, myManager.getSelectedId());

		// Deleting the middle place selects the next, the last the one before; one place stays.
		list.getChildAt(1).requestFocus();
		navigation.removeSelectedLocation();
		assertEquals(Arrays.asList(SYDNEY, TOKYO), myManager.getIds());
		assertEquals(TOKYO, myManager.getSelectedId());
		navigation.removeSelectedLocation();
		assertEquals(SYDNEY, myManager.getSelectedId());
		navigation.removeSelectedLocation();
		assertEquals("Sydney", names(list));
		assertEquals(Arrays.asList(SYDNEY), myManager.getIds());
	}
}
