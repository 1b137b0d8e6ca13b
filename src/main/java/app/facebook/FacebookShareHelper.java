package app.facebook;

import android.net.Uri;

import app.pay.LogUtil;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.sdk.listener.FacebookListener;

/**
 * The share dialog wired by FacebookLogin.init; ShareDialogCallback reports to listener.
 */
public final class FacebookShareHelper {

    /** Response code of the share's results. */
    public static final int CODE_SHARE = 3;

    public static ShareDialog shareDialog;
    public static FacebookListener listener;

    public static void share(String url) {
        LogUtil.showLog("Facebook-share-url:" + url);
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();
        shareDialog.show(content);
    }
}
