// Stands in for the SDK core's query: one typed request in a webservice's JSON body.
package com.sdk.code.query;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Query {

    private final QueryType type;

    protected Query(QueryType type) {
        this.type = type;
    }

    public JSONObject toJSON() throws JSONException {
        return new JSONObject().put("type", type.name());
    }
}
