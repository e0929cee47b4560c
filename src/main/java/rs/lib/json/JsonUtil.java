/*
 * Small JSON helpers. load reads a whole file as UTF-8 text and parses it as one object, throwing
 * JSONException when it isn't one.
 */
package rs.lib.json;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	public static JSONObject load(File file) throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	/**
	 * The attribute as text, null when missing.
	 */
	public static String getAttribute(JSONObject json, String name) {
		return json.has(name) ? json.optString(name) : null;
	}
}
