/*
 * Sends an asynchronous GET of /me/friends with the given token. Its callback stores the raw
 * friend array in the prefs, then hands the listener the ids with CODE_FRIEND_FIND. A response
 * without a JSON body sends onFailed instead and stores nothing.
 */
package app.facebook;

import android.app.Activity;

import app.pay.LogUtil;
import app.pay.PrefsStorage;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.sdk.listener.FacebookListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the Graph API for the user's friends.
 */
public final class FacebookFriendsFetcher {

    /** Response code of the friend finder's results. */
    public static final int CODE_FRIEND_FIND = 1;

    /**
     * Stores the friends (a JSON array of {"id","name"}) under "getFacebookFriendsUserInfo" and,
     * when listener is not null, hands their ids to it.
     */
    public static void fetch(final Activity activity, AccessToken token, final FacebookListener listener) {
        new GraphRequest(token,
                "/me/friends",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        LogUtil.showLog("Facebook-friends-response:" + response);
                        JSONObject object = response.getJSONObject();
                        // A failed request has no JSON object, so the friends stored earlier stay
                        // as they were.
                        if (object == null) {
                            if (null != listener) {
                                listener.onFailed(CODE_FRIEND_FIND, "facebook friends fail:" + response);
                            }
                            return;
                        }
                        JSONArray friends = object.optJSONArray("data");
                        // A body without "data" counts as no friends: "[]" is stored and the
                        // listener gets success with an empty list.
                        if (friends == null) {
                            friends = new JSONArray();
                        }
                        // The store comes before the listener call, so the listener can already
                        // read the new friends from the prefs.
                        PrefsStorage.putString(activity, "getFacebookFriendsUserInfo", friends.toString());
                        List<String> ids = new ArrayList<>();
                        for (int i = 0; i < friends.length(); i++) {
                            // optString gives "" when an entry has no id, so that entry still adds
                            // an element to the list.
                            ids.add(friends.optJSONObject(i).optString("id"));
                        }
                        if (null != listener) {
                            // The third argument is left empty here; the invite passes its request
                            // id in that place.
                            listener.onSuccess(CODE_FRIEND_FIND, ids, "");
                        }
                    }
                }).executeAsync();
    }
}
