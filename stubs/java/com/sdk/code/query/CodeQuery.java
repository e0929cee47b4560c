// Stands in for the SDK core's code query: asks the server what a code unlocks.
package com.sdk.code.query;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeQuery extends Query {

    private final String code;
    private final boolean conditional;

    public CodeQuery(Context context, String code, boolean conditional) {
        this(QueryType.CODE, code, conditional);
    }

    CodeQuery(QueryType type, String code, boolean conditional) {
        super(type);
        this.code = code;
        this.conditional = conditional;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        return super.toJSON().put("code", code).put("conditional", conditional);
    }
}
