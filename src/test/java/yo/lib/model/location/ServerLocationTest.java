/*
 * Loads location info from the test server through load tasks and resolves device positions to
 * places, spinning the Loop until each asynchronous task finishes. A result a load returns is also
 * stored in the shared location info collection, while a failed load leaves no entry there.
 */
package yo.lib.model.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rs.lib.Loop;
import server.ServerRule;
import yo.host.Host;
import yo.lib.model.location.geo.GeoLocationMonitor;
import yo.lib.model.location.geo.GeoLocationRequestTask;

@RunWith(RobolectricTestRunner.class)
public class ServerLocationTest {
	@Rule
	public ServerRule myServer = new ServerRule();

	/**
	 * Starts the task and spins the Loop until it finishes, so callers read the result or error
	 * straight away.
	 */
	private ServerLocationInfoLoadTask load(String id) {
		ServerLocationInfoLoadTask task = new ServerLocationInfoLoadTask(new ServerLocationInfoRequest(id));
		task.start();
		Loop.until(task::isFinished);
		return task;
	}

	@Test
	public void serverAnswersKnownIdsAndTheCallersIp() {
		assertEquals("New York City", load("5128581").getResult().getName());
		assertEquals(-5, LocationInfoCollection.geti().get("5128581").getServerInfo().getTimeZone(), 0);
		// The "auto" id is answered from the caller's address rather than from a stored place.
		assertEquals("loopback is in Moscow's range", "524901", load("auto").getResult().getId());

		// An unknown id ends with an error, no result and no cached entry.
		ServerLocationInfoLoadTask unknown = load("999");
		assertNotNull(unknown.getError());
		assertNull(unknown.getResult());
		assertNull(LocationInfoCollection.geti().get("999"));
	}

	@Test
	public void geoRequestResolvesAPositionOrTimesOut() {
		Context context = RuntimeEnvironment.getApplication();
		GeoLocationMonitor monitor = Host.geti().getModel().getLocationManager().getGeoLocationMonitor();
		GeoLocationRequestTask task = new GeoLocationRequestTask(monitor);
		task.start();
		android.location.Location position = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		position.setLatitude(-33.7);
		position.setLongitude(150.3);
		// Robolectric's shadow delivers a GPS fix near Sydney to the monitor the task waits on.
		shadowOf((android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(position);
		Loop.until(task::isFinished);
		assertEquals("Sydney is nearest", "2147714", task.getGeoInfo().getId());

		GeoLocationRequestTask late = new GeoLocationRequestTask(monitor);
		// With a 15000 ms timeout the task is still running at 14000 ms, and once 15000 ms have
		// passed it fails with an error and no place.
		late.timeoutMs = 15000;
		late.start();
		Loop.idleFor(14000);
		assertFalse(late.isFinished());
		Loop.idleFor(1000);
		assertNotNull(late.getError());
		assertNull(late.getGeoInfo());
	}
}
