package app.facebook;

import android.app.Activity;

import app.pay.LogUtil;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.sdk.listener.FacebookListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The invite set up by SDKApi.sdkFacebookInvite. listener also gets the friend finder's results
 * (set by SDKApi.sdkFacebookPlayFind).
 */
public final class FacebookInviteHelper {

    /** Response code of the invite's results. */
    public static final int CODE_INVITE = 2;

    public static FacebookListener listener;
    public static String title;
    public static String link;
    public static String imageUrl;
    public static List<String> inviteIds;

    /**
     * Sends a game request to inviteIds with title as its title and message, and the link and
     * image as its data; the request id and recipients go to listener.
     */
    public static void invite(Activity activity) {
        LogUtil.showLog("Facebook-invite-title:" + title + "----link:" + link + "----imageUrl:" + imageUrl + "----ids:" + inviteIds);
        Map<String, String> data = new HashMap<>();
        data.put("link", link);
        data.put("image", imageUrl);
        GameRequestContent content = new GameRequestContent.Builder()
                .setTitle(title)
                .setMessage(title)
                .setRecipients(inviteIds)
                .setData(new JSONObject(data).toString())
                .build();
        GameRequestDialog dialog = new GameRequestDialog(activity);
        dialog.registerCallback(FacebookLogin.callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                LogUtil.showLog("Facebook-invite-onSuccess-requestId:" + result.getRequestId() + "----to:" + result.getRequestRecipients());
                if (null != listener) {
                    listener.onSuccess(CODE_INVITE, result.getRequestRecipients(), result.getRequestId());
                }
            }

            @Override
            public void onCancel() {
                notifyFailure("facebook invite cancel");
            }

            @Override
            public void onError(FacebookException exception) {
                notifyFailure("facebook invite fail:" + exception);
            }
        });
        dialog.show(content);
    }

    /** Reports a failure of the invite, or of the friend finder when no invite is under way. */
    public static void notifyFailure(String msg) {
        LogUtil.showLog("Facebook-notifyFailure:" + msg);
        if (null != listener) {
            listener.onFailed(FacebookLogin.inviteEnabled ? CODE_INVITE : FacebookFriendsFetcher.CODE_FRIEND_FIND, msg);
        }
    }
}
