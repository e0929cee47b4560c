package com.batch.code;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a code unlocks: the references of the app's features, as the server names them.
 */
public final class Contents {

    private final List<String> features = new ArrayList<String>();

    public Contents(JSONObject json) {
        JSONArray array = json.optJSONArray("features");
        for (int i = 0; array != null && i < array.length(); i++) {
            features.add(array.optString(i));
        }
    }

    public List<String> getFeatures() {
        return Collections.unmodifiableList(features);
    }
}
