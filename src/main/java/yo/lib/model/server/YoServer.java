package yo.lib.model.server;

/**
 * Where the location and the weather servers are. Both URLs are settings: a run points them at the
 * server stand-in on this machine with the system property yo.server, tests set the fields.
 */
public class YoServer {
	private static YoServer ourInstance;

	public static YoServer geti() {
		if (ourInstance == null) ourInstance = new YoServer();
		return ourInstance;
	}

	public String locationServerUrl = System.getProperty("yo.server", "http://127.0.0.1:8080");
	public String weatherServerUrl = locationServerUrl;
}
