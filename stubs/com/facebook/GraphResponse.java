package com.facebook;

import org.json.JSONObject;

/** Stand-in for the Facebook SDK's Graph response (the SDK is not served here). */
public class GraphResponse {

    private final JSONObject json;

    GraphResponse(JSONObject json) {
        this.json = json;
    }

    /** The response body. */
    public JSONObject b() {
        return json;
    }
}
