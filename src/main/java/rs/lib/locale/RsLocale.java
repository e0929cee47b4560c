package rs.lib.locale;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.RsSystemContext;

/**
 * Texts by their English key. A language's texts live in the asset locale/(language).json; a key
 * with no text there, or a language with no file, gives the key itself.
 */
public class RsLocale {
	private static String ourLang;
	private static JSONObject ourTexts;

	public static String get(String key) {
		String lang = getLocaleLang(getLocale());
		if (!lang.equals(ourLang)) {
			ourLang = lang;
			ourTexts = loadTexts(lang);
		}
		return ourTexts == null ? key : ourTexts.optString(key, key);
	}

	/**
	 * For example "en_US".
	 */
	public static String getLocale() {
		return Locale.getDefault().toString();
	}

	public static String getLocaleLang(String locale) {
		int i = locale.indexOf('_');
		return i == -1 ? locale : locale.substring(0, i);
	}

	private static JSONObject loadTexts(String lang) {
		try (InputStream is = RsSystemContext.geti().getAssetManager().open("locale/" + lang + ".json")) {
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			return new JSONObject(new String(buffer, "UTF-8"));
		} catch (IOException | JSONException e) {
			return null;
		}
	}
}
