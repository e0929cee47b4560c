// Stands in for the SDK core's conditional code query: asks the server whether the install meets
// a code's conditions.
package com.sdk.code.query;

import android.content.Context;

import com.sdk.code.core.Condition;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConditionalCodeQuery extends CodeQuery {

    private final List<Condition> conditions;

    public ConditionalCodeQuery(Context context, List<Condition> conditions, String code, boolean conditional) {
        super(QueryType.CONDITIONAL_CODE, code, conditional);
        this.conditions = conditions;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONArray array = new JSONArray();
        for (Condition condition : conditions) {
            array.put(condition.toJSON());
        }
        return super.toJSON().put("conditions", array);
    }
}
