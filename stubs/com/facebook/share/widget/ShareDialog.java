/*
 * Stand-in for the Facebook Android SDK's ShareDialog (com.facebook.share.widget), which needs
 * Facebook's servers. show() posts the link as the user set on FacebookSdk (kept in the user's
 * sharedLinks; none: cancel) and answers through the registered callback manager (see
 * CallbackManagerImpl.deliver) with the post id userId_n.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private static final int REQUEST_CODE = 64207;

    private CallbackManager callbackManager;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, callback,
                data -> new Sharer.Result(data.getStringExtra("post_id")));
    }

    public void show(final ShareLinkContent content) {
        CallbackManagerImpl.deliver(callbackManager, REQUEST_CODE, user -> {
            user.sharedLinks.add(String.valueOf(content.getContentUrl()));
            return new Intent().putExtra("post_id", user.id + "_" + user.sharedLinks.size());
        });
    }
}
