// Stands in for Play Services analytics' hit builders (their letter names): a builds a screen
// view hit, b and b_2 an event hit (category, action, label); a() gives the hit's map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class e {
	public static class a {
		public Map<String, String> a() {
			Map<String, String> m = new HashMap<String, String>();
			m.put("&t", "screenview");
			return m;
		}
	}

	public static class b {
		private Map<String, String> myMap = new HashMap<String, String>();

		public b() {
			myMap.put("&t", "event");
		}

		public b a(String category) {
			myMap.put("&ec", category);
			return this;
		}

		public b b(String action) {
			myMap.put("&ea", action);
			return this;
		}

		public b c(String label) {
			myMap.put("&el", label);
			return this;
		}

		public Map<String, String> a() {
			return new HashMap<String, String>(myMap);
		}
	}

	public static class b_2 extends b {
	}
}
