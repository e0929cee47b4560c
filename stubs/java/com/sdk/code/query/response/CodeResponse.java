// Stands in for the SDK core's code response: a code's status, the server's details, the contents
// it unlocks and the conditions it needs.
package com.sdk.code.query.response;

import com.batch.code.Contents;
import com.batch.code.FailureDetails;
import com.sdk.code.core.CodeStatus;
import com.sdk.code.core.Condition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CodeResponse {

    private final CodeStatus status;
    private final FailureDetails details;
    private final Contents contents;
    private final List<Condition> conditions = new ArrayList<>();

    /**
     * An unknown status throws IllegalArgumentException, which the webservices report as unexpected.
     */
    public CodeResponse(JSONObject json) {
        status = CodeStatus.valueOf(json.optString("status"));
        String message = json.optString("details", null);
        details = message == null ? null : new FailureDetails(message);
        JSONObject unlocked = json.optJSONObject("contents");
        contents = unlocked == null ? null : new Contents(unlocked);
        JSONArray array = json.optJSONArray("conditions");
        for (int i = 0; array != null && i < array.length(); i++) {
            conditions.add(new Condition(array.optJSONObject(i)));
        }
    }

    public CodeStatus getStatus() {
        return status;
    }

    public FailureDetails getDetails() {
        return details;
    }

    public boolean hasContents() {
        return contents != null && !contents.getFeatures().isEmpty();
    }

    public Contents getContents() {
        return contents;
    }

    public boolean hasConditions() {
        return !conditions.isEmpty();
    }

    public List<Condition> getConditions() {
        return conditions;
    }
}
