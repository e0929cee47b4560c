// Stands in for the SDK core's conditional code response: SUCCESS with contents when the install
// meets the code's conditions, else INVALID.
package com.sdk.code.query.response;

import org.json.JSONObject;

public final class ConditionalCodeResponse extends CodeResponse {

    public ConditionalCodeResponse(JSONObject json) {
        super(json);
    }
}
