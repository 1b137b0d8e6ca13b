package app.facebook;

import android.app.Activity;

import app.pay.LogUtil;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import java.util.Collections;

/**
 * The share dialog's callback: the post id or the failure goes to FacebookShareHelper.listener.
 */
public final class ShareDialogCallback implements FacebookCallback<Sharer.Result> {

    /** activity is the screen the share dialog is bound to; the report needs nothing from it. */
    public ShareDialogCallback(Activity activity) {
    }

    @Override
    public void onSuccess(Sharer.Result result) {
        LogUtil.showLog("Facebook-share-onSuccess-postId:" + result.getPostId());
        if (null != FacebookShareHelper.listener) {
            FacebookShareHelper.listener.onSuccess(FacebookShareHelper.CODE_SHARE, Collections.<String>emptyList(), result.getPostId());
        }
    }

    @Override
    public void onCancel() {
        LogUtil.showLog("Facebook-share-onCancel");
        if (null != FacebookShareHelper.listener) {
            FacebookShareHelper.listener.onFailed(FacebookShareHelper.CODE_SHARE, "facebook share cancel");
        }
    }

    @Override
    public void onError(FacebookException exception) {
        LogUtil.showLog("Facebook-share-onError:" + exception);
        if (null != FacebookShareHelper.listener) {
            FacebookShareHelper.listener.onFailed(FacebookShareHelper.CODE_SHARE, "facebook share fail:" + exception);
        }
    }
}
