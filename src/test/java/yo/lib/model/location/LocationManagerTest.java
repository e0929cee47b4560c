/*
 * Exercises a location manager that keeps an ordered list of location ids with a home and a
 * selected id, and the collection that turns server JSON into location info. Edits to a manager
 * stay in that instance until apply(); a new manager built on the same Context then reads the
 * applied list back. The alias Location.ID_HOME resolves through resolveId to whatever the home
 * currently is.
 */
package yo.lib.model.location;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import yo.host.Host;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {
	/**
	 * One server location; the info read from it reports its id without the part up to and
	 * including the colon, as "1850147".
	 */
	private static final String TOKYO = "{\"world\":{\"locations\":[{\"id\":\"gn:1850147\",\"name\":\"Tokyo\",\"lat\":35.69,\"lon\":139.69,\"timeZone\":9,\"landscape\":\"airport\"}]}}";

	@Test
	public void homeComesFirstResolvesAndIsKeptAfterApply() {
		Context context = RuntimeEnvironment.getApplication();
		LocationManager m = new LocationManager(context);
		m.add("a");
		m.add("b");
		m.setHomeId("b");
		// Adding an id already in the list leaves a single entry, and the home is kept in front,
		// so the list stays [b, a].
		m.add("a");
		m.setSelectedId(Location.ID_HOME);
		assertEquals(asList("b", "a"), m.getIds());
		assertEquals("b", m.resolveId(Location.ID_HOME));
		assertEquals("a", m.resolveId("a"));
		// Nothing has been applied yet, so a second manager sees no home.
		assertNull(new LocationManager(context).getHomeId());

		m.apply();
		LocationManager again = new LocationManager(context);
		assertEquals(asList("b", "a"), again.getIds());
		// The selection was saved as the home alias and still resolves to the home.
		assertEquals("b", again.resolveId(again.getSelectedId()));
		again.clear();
		again.apply();
		assertTrue(new LocationManager(context).getIds().isEmpty());
	}

	@Test
	public void firstAutoDetectedLocationBecomesSelectedHome() throws JSONException {
		Context context = RuntimeEnvironment.getApplication();
		LocationInfo tokyo = LocationInfoCollection.geti().readServerInfoFromJson(new JSONObject(TOKYO));
		LocationManager m = new LocationManager(context);
		// The first detected place becomes the only id, the selection points at the home alias,
		// and the same info object is kept as the selfie.
		m.addFirstAutoDetectedLocation(tokyo);
		assertEquals(asList("1850147"), m.getIds());
		assertEquals(Location.ID_HOME, m.getSelectedId());
		assertSame(tokyo, m.getSelfie());

		LocationManager undetected = new LocationManager(context);
		assertNull(undetected.getSelfie());
		// Without a detected place the manager falls back to DEFAULT_HOME_ID and still sets a
		// selfie.
		undetected.addFirstAutoDetectedLocation(null);
		assertEquals(LocationManager.DEFAULT_HOME_ID, undetected.resolveId(undetected.getSelectedId()));
		assertNotNull(undetected.getSelfie());
	}

	@Test
	public void serverInfoIsReadIntoTheCollection() throws JSONException {
		LocationInfoCollection collection = LocationInfoCollection.geti();
		LocationInfo info = collection.readServerInfoFromJson(new JSONObject(TOKYO));
		assertEquals("1850147", info.getId());
		assertEquals("Tokyo", info.getName());
		assertEquals(139.69, info.getEarthPosition().getLongitude(), 1e-9);
		assertSame(info, collection.get("1850147"));
		assertEquals("airport", Host.geti().getModel().getResolvedLandscapeStringForLocationId("1850147"));

		info.setName("Office");
		info.setLandscape("village");
		// Reading the same JSON again returns the cached info and keeps the name and landscape
		// edited on it.
		assertSame(info, collection.readServerInfoFromJson(new JSONObject(TOKYO)));
		assertEquals("Office", info.getName());
		assertEquals("village", Host.geti().getModel().getResolvedLandscapeStringForLocationId("1850147"));

		assertNull(collection.get("404"));
		// An empty locations array throws rather than yielding a null info.
		assertThrows(JSONException.class, () -> collection.readServerInfoFromJson(new JSONObject("{\"world\":{\"locations\":[]}}")));
	}
}
