/*
 * Stand-in for the Facebook Android SDK's GraphResponse (com.facebook), which needs Facebook's
 * servers: the answer's JSON object, or null and an error message.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;
    private final String error;

    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return "{Response: " + (jsonObject != null ? "graphObject: " + jsonObject : "error: " + error) + "}";
    }
}
