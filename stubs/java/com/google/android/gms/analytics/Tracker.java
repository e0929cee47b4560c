// Stands in for Play Services analytics' Tracker: it sends nothing, it keeps the screen name and
// each hit's map.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	public String screenName;
	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Map<String, String> m = new HashMap<String, String>(hit);
		if (screenName != null) m.put("&cd", screenName);
		hits.add(m);
	}
}
