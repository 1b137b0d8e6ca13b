/*
 * Forwards the friend finder's outcome: on success it fetches the friends with the current access
 * token, and on cancel or error it goes to FacebookInviteHelper.notifyFailure, which reports the
 * friend-finder code only while no invite is under way.
 */
package app.facebook;

import android.app.Activity;

import app.pay.LogUtil;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.gamingservices.FriendFinderDialog;

/**
 * The friend finder's callback: once it closes, the friends are fetched and their ids go to
 * FacebookInviteHelper.listener.
 */
public final class FacebookFriendFinderCallback implements FacebookCallback<FriendFinderDialog.Result> {

    private final Activity activity;

    public FacebookFriendFinderCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(FriendFinderDialog.Result result) {
        LogUtil.showLog("Facebook-friendFinder-onSuccess");
        // The listener is read when the dialog closes, so the one set by the latest
        // sdkFacebookPlayFind gets the ids.
        FacebookFriendsFetcher.fetch(activity, AccessToken.getCurrentAccessToken(), FacebookInviteHelper.listener);
    }

    @Override
    public void onCancel() {
        FacebookInviteHelper.notifyFailure("facebook friend finder cancel");
    }

    @Override
    public void onError(FacebookException exception) {
        FacebookInviteHelper.notifyFailure("facebook friend finder fail:" + exception);
    }
}
