package server;

import org.junit.rules.ExternalResource;

import rs.lib.D;
import rs.lib.Loop;
import yo.lib.model.server.YoServer;

/**
 * Runs the location and weather server stand-in on loopback for a test and points YoServer at it.
 * At the end it waits for the loads still on their way (the loader count is shared by all tests),
 * then stops the server.
 */
public class ServerRule extends ExternalResource {
	public LocationWeatherServer server;

	@Override
	protected void before() throws Exception {
		server = LocationWeatherServer.start(0);
		YoServer.geti().locationServerUrl = YoServer.geti().weatherServerUrl = server.getUrl();
	}

	@Override
	protected void after() {
		Loop.until(() -> D.threadRunningCount == 0);
		server.stop();
	}
}
