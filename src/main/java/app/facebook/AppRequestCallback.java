package app.facebook;

import android.app.Activity;

import app.pay.LogUtil;
import app.pay.PrefsStorage;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The answer to /me/apprequests: the ids of the users who invited this user, joined with ",",
 * are stored under "facebookUserInvite". A failed request leaves the stored value as it was.
 */
public final class AppRequestCallback implements GraphRequest.Callback {

    private final Activity activity;

    public AppRequestCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(GraphResponse response) {
        LogUtil.showLog("Facebook-apprequests-response:" + response);
        JSONObject object = response.getJSONObject();
        if (object == null) {
            return;
        }
        JSONArray requests = object.optJSONArray("data");
        List<String> inviters = new ArrayList<>();
        for (int i = 0; requests != null && i < requests.length(); i++) {
            JSONObject from = requests.optJSONObject(i).optJSONObject("from");
            if (from != null && !inviters.contains(from.optString("id"))) {
                inviters.add(from.optString("id"));
            }
        }
        PrefsStorage.putString(activity, "facebookUserInvite", String.join(",", inviters));
    }
}
