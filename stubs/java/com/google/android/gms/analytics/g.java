// Stands in for Play Services analytics' tracker (its letter name): it sends nothing, it keeps
// the screen name and each hit's map.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class g {
	public String screenName;
	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	public void a(String screenName) {
		this.screenName = screenName;
	}

	public void a(Map<String, String> hit) {
		Map<String, String> m = new HashMap<String, String>(hit);
		if (screenName != null) m.put("&cd", screenName);
		hits.add(m);
	}
}
