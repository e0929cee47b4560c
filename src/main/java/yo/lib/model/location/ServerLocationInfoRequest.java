package yo.lib.model.location;

import rs.lib.astro.EarthPosition;
import rs.lib.locale.RsLocale;
import yo.lib.model.server.YoServer;

/**
 * A location server request for a place's info: by id, by "auto" (the place of the caller's IP),
 * or the place nearest to a position.
 */
public class ServerLocationInfoRequest {
	private String myId;
	private EarthPosition myEarthPosition;

	public ServerLocationInfoRequest(String id) {
		myId = id;
	}

	public ServerLocationInfoRequest(EarthPosition position) {
		myEarthPosition = position;
	}

	public String getUrl() {
		String url = YoServer.geti().locationServerUrl + "/cgi-bin/wimo/server/index.pl?request=world";
		url += myId != null ? "&id=" + myId : "&lat=" + myEarthPosition.getLatitude() + "&lon=" + myEarthPosition.getLongitude();
		return url + "&version=2&lang=" + RsLocale.getLocaleLang(RsLocale.getLocale());
	}
}
