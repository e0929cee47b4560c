package server;

import org.junit.rules.ExternalResource;

import rs.lib.D;
import rs.lib.Loop;
import yo.lib.model.server.YoServer;

/**
 * Runs the location and weather server stand-in on loopback for a test and points YoServer at it.
 * At the end it waits for the loads the test left on their way, then stops the server. The loader
 * count is shared by all tests, and a load whose finish an earlier test's end dropped never counts
 * down: so the wait is for the count the test began with.
 */
public class ServerRule extends ExternalResource {
	public LocationWeatherServer server;
	private int myRunningCount;

	@Override
	protected void before() throws Exception {
		myRunningCount = D.threadRunningCount;
		server = LocationWeatherServer.start(0);
		YoServer.geti().locationServerUrl = YoServer.geti().weatherServerUrl = server.getUrl();
	}

	@Override
	protected void after() {
		Loop.until(() -> D.threadRunningCount <= myRunningCount);
		server.stop();
	}
}
