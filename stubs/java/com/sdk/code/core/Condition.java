// Stands in for the SDK core's code condition: what the server requires of the install before a
// conditional code unlocks. The client doesn't read it; it sends it back to be checked.
package com.sdk.code.core;

import org.json.JSONObject;

public final class Condition {

    private final JSONObject json;

    public Condition(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJSON() {
        return json;
    }
}
