// Stands in for the location and weather servers YoServer points at: a small HTTP server on
// loopback answering from stubs/data/places.json. Location script (request=world): a place by id,
// by "auto" (the caller's IP in the data's ranges) or nearest to lat/lon; request=search: places
// whose name holds the query. Weather script: request=current or forecast for location=id.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationWeatherServer {
	public static final String DATA = "stubs/data/places.json";
	private HttpServer myServer;
	private JSONArray myPlaces;
	private JSONArray myIpRanges;

	/**
	 * Port 0 takes a free one.
	 */
	public static LocationWeatherServer start(int port) throws IOException, JSONException {
		return new LocationWeatherServer(port);
	}

	private LocationWeatherServer(int port) throws IOException, JSONException {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), "UTF-8"));
		myPlaces = data.getJSONArray("places");
		myIpRanges = data.getJSONArray("ipRanges");
		myServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		myServer.createContext("/cgi-bin/wimo/server/index.pl", e -> answer(e, location(query(e), e)));
		myServer.createContext("/cgi-bin/weather/index.pl", e -> answer(e, weather(query(e))));
		myServer.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + myServer.getAddress().getPort();
	}

	public void stop() {
		myServer.stop(0);
	}

	private static Map<String, String> query(HttpExchange e) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		String q = e.getRequestURI().getRawQuery();
		if (q != null) for (String pair : q.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		return map;
	}

	/**
	 * A null answer is a 404.
	 */
	private static void answer(HttpExchange e, JSONObject json) throws IOException {
		byte[] body = json == null ? new byte[0] : json.toString().getBytes("UTF-8");
		e.getResponseHeaders().set("Content-Type", "application/json");
		e.sendResponseHeaders(json == null ? 404 : 200, json == null ? -1 : body.length);
		try (OutputStream os = e.getResponseBody()) {
			os.write(body);
		}
	}

	private JSONObject location(Map<String, String> q, HttpExchange e) {
		try {
			if ("search".equals(q.get("request"))) return search(q.get("query"));
			JSONObject place;
			if ("auto".equals(q.get("id"))) {
				place = findByIp(e.getRemoteAddress().getAddress().getHostAddress());
			} else if (q.containsKey("id")) {
				place = find(q.get("id"));
			} else {
				place = nearest(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon")));
			}
			if (place == null) return null;
			JSONObject node = new JSONObject();
			for (String key : new String[] {"id", "name", "country", "lat", "lon", "timeZone", "landscape"}) node.put(key, place.get(key));
			return new JSONObject().put("world", new JSONObject().put("locations", new JSONArray().put(node)));
		} catch (JSONException | RuntimeException ex) {
			return null;
		}
	}

	private JSONObject search(String text) throws JSONException {
		JSONArray found = new JSONArray();
		for (int i = 0; i < myPlaces.length(); i++) {
			JSONObject p = myPlaces.getJSONObject(i);
			if (text != null && p.getString("name").toLowerCase(Locale.US).contains(text.toLowerCase(Locale.US))) {
				found.put(new JSONObject().put("geoname_id", p.get("id")).put("name", p.get("name")).put("country", p.get("country")));
			}
		}
		return new JSONObject().put("search", new JSONObject().put("locations", found));
	}

	private JSONObject find(String id) throws JSONException {
		for (int i = 0; i < myPlaces.length(); i++) {
			if (myPlaces.getJSONObject(i).getString("id").equals(id)) return myPlaces.getJSONObject(i);
		}
		return null;
	}

	private JSONObject findByIp(String ip) throws JSONException {
		long n = ipNumber(ip);
		for (int i = 0; i < myIpRanges.length(); i++) {
			JSONObject r = myIpRanges.getJSONObject(i);
			if (ipNumber(r.getString("from")) <= n && n <= ipNumber(r.getString("to"))) return find(r.getString("id"));
		}
		return null;
	}

	private static long ipNumber(String ip) {
		long n = 0;
		for (String part : ip.split("\\.")) n = n * 256 + Integer.parseInt(part);
		return n;
	}

	/**
	 * The place at the least great-circle angle from the position.
	 */
	private JSONObject nearest(double lat, double lon) throws JSONException {
		JSONObject best = null;
		double bestAngle = Double.MAX_VALUE;
		for (int i = 0; i < myPlaces.length(); i++) {
			JSONObject p = myPlaces.getJSONObject(i);
			double a1 = Math.toRadians(lat), a2 = Math.toRadians(p.getDouble("lat"));
			double cos = Math.sin(a1) * Math.sin(a2) + Math.cos(a1) * Math.cos(a2) * Math.cos(Math.toRadians(lon - p.getDouble("lon")));
			double angle = Math.acos(Math.max(-1, Math.min(1, cos)));
			if (angle < bestAngle) {
				bestAngle = angle;
				best = p;
			}
		}
		return best;
	}

	/**
	 * Forecast days are dated from today at the place.
	 */
	private JSONObject weather(Map<String, String> q) {
		try {
			JSONObject place = find(q.get("location"));
			String request = q.get("request");
			if (place == null || !"current".equals(request) && !"forecast".equals(request)) return null;
			JSONArray items = new JSONArray();
			if ("current".equals(request)) {
				items.put(place.getJSONObject("current"));
			} else {
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				f.setTimeZone(TimeZone.getTimeZone("UTC"));
				long local = System.currentTimeMillis() + (long) (place.getDouble("timeZone") * 3600000);
				JSONArray days = place.getJSONArray("forecast");
				for (int i = 0; i < days.length(); i++) {
					items.put(new JSONObject(days.getJSONObject(i).toString()).put("date", f.format(new Date(local + i * 86400000L))));
				}
			}
			return new JSONObject().put("weather", new JSONObject().put("request", request).put("location", place.get("id")).put("items", items));
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Runs the server alone: the port is the first argument, 8080 without one.
	 */
	public static void main(String[] args) throws Exception {
		LocationWeatherServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Location and weather server at " + server.getUrl());
	}
}
