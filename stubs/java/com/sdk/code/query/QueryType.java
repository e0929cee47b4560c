// Stands in for the SDK core's query types; each reads the server's answer to its queries.
package com.sdk.code.query;

import com.sdk.code.query.response.CodeResponse;
import com.sdk.code.query.response.ConditionalCodeResponse;

import java.util.function.Function;

import org.json.JSONObject;

public enum QueryType {
    CODE(CodeResponse::new), CONDITIONAL_CODE(ConditionalCodeResponse::new);

    private final Function<JSONObject, Object> reader;

    QueryType(Function<JSONObject, Object> reader) {
        this.reader = reader;
    }

    public Object readResponse(JSONObject json) {
        return reader.apply(json);
    }
}
