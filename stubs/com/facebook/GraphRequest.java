/*
 * Stand-in for the Facebook Android SDK's GraphRequest (com.facebook), which needs Facebook's
 * servers. The Graph API answers come from the user set on FacebookSdk: /me (with the "fields"
 * asked for: id, name, email, token_for_business, picture), /me/friends and /me/apprequests. A
 * token that is not that user's gets an error response. executeAsync delivers the response on the
 * main looper.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers every request locally from FacebookSdk's test user on the main looper, so no response
 * arrives until that looper is run.
 */
public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "/me", null, HttpMethod.GET,
                response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = respond();
            if (FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.REQUESTS)) {
                Log.d("FacebookSDK", httpMethod + " " + graphPath + " -> " + response);
            }
            if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }

    /**
     * httpMethod is only logged, so every method gets the same answer here, whereas the real Graph
     * API treats a POST or DELETE differently from a GET.
     */
    private GraphResponse respond() {
        FacebookSdk.User user = FacebookSdk.getTestUser();
        if (accessToken == null || user == null || !user.id.equals(accessToken.getUserId())) {
            return new GraphResponse(null, "invalid access token");
        }
        try {
            switch (graphPath) {
                case "/me":
                    return new GraphResponse(me(user), null);
                case "/me/friends":
                    return new GraphResponse(new JSONObject().put("data", users(user.friends)), null);
                case "/me/apprequests":
                    JSONArray requests = new JSONArray();
                    for (int i = 0; i < user.invitedBy.length; i++) {
                        requests.put(new JSONObject()
                                .put("id", (i + 1) + "_" + user.id)
                                .put("from", new JSONObject().put("id", user.invitedBy[i][0]).put("name", user.invitedBy[i][1])));
                    }
                    return new GraphResponse(new JSONObject().put("data", requests), null);
                default:
                    return new GraphResponse(null, "unknown path " + graphPath);
            }
        } catch (JSONException e) {
            return new GraphResponse(null, e.getMessage());
        }
    }

    /** The fields of the user asked for; id and name when no fields are given. */
    private JSONObject me(FacebookSdk.User user) throws JSONException {
        String fields = parameters == null ? null : parameters.getString("fields");
        JSONObject me = new JSONObject();
        for (String field : (fields == null ? "id,name" : fields).split(",")) {
            switch (field.trim()) {
                case "id":
                    me.put("id", user.id);
                    break;
                case "name":
                    me.put("name", user.name);
                    break;
                case "email":
                    me.put("email", user.email);
                    break;
                case "token_for_business":
                    me.put("token_for_business", user.businessToken);
                    break;
                case "picture":
                    me.put("picture", new JSONObject().put("data", new JSONObject().put("url", user.pictureUrl)));
                    break;
                // An unknown field is skipped silently here, whereas the real Graph API answers a
                // request for a field that does not exist with an error.
                default:
                    break;
            }
        }
        return me;
    }

    private static JSONArray users(String[][] pairs) throws JSONException {
        JSONArray array = new JSONArray();
        for (String[] pair : pairs) {
            array.put(new JSONObject().put("id", pair[0]).put("name", pair[1]));
        }
        return array;
    }
}
