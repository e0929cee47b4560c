// Stands in for the SDK core's parameters: values set for this run, or kept in the app's
// SharedPreferences when saved.
package com.sdk.code.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Parameters {

    private static Parameters instance;

    private final Context context;
    private final SharedPreferences preferences;
    private final Map<String, String> values = new ConcurrentHashMap<>();

    private Parameters(Context appContext) {
        context = appContext;
        preferences = appContext.getSharedPreferences("com.sdk.code.parameters", Context.MODE_PRIVATE);
    }

    /**
     * One per application: a new application (a new run) reads the saved values afresh.
     */
    public static synchronized Parameters getInstance(Context aContext) {
        Context appContext = aContext.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new Parameters(appContext);
        }
        return instance;
    }

    /**
     * A value set for this run first, else a saved one, else null.
     */
    public String get(String key) {
        String value = values.get(key);
        return value != null ? value : preferences.getString(key, null);
    }

    public void set(String key, String value, boolean save) {
        if (save) {
            preferences.edit().putString(key, value).apply();
        } else {
            values.put(key, value);
        }
    }
}
