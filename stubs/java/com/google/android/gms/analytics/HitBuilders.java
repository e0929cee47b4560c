// Stands in for Play Services analytics' HitBuilders: ScreenViewBuilder builds a screen view hit,
// EventBuilder an event hit (category, action, label); build() gives the hit's map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	public static class ScreenViewBuilder {
		public Map<String, String> build() {
			Map<String, String> m = new HashMap<String, String>();
			m.put("&t", "screenview");
			return m;
		}
	}

	public static class EventBuilder {
		private Map<String, String> myMap = new HashMap<String, String>();

		public EventBuilder() {
			myMap.put("&t", "event");
		}

		public EventBuilder setCategory(String category) {
			myMap.put("&ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			myMap.put("&ea", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			myMap.put("&el", label);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(myMap);
		}
	}
}
