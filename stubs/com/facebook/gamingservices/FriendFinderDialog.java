/*
 * Stand-in for the Facebook Android SDK's FriendFinderDialog (com.facebook.gamingservices), which
 * needs Facebook's servers. show() answers for the user set on FacebookSdk (none: cancel) through
 * the registered callback manager (see CallbackManagerImpl.deliver).
 */
package com.facebook.gamingservices;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

public class FriendFinderDialog {
    private static final int REQUEST_CODE = 64214;

    private CallbackManager callbackManager;

    /** The friend finder was shown and closed. */
    public static final class Result {
    }

    public FriendFinderDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, callback, data -> new Result());
    }

    public void show() {
        CallbackManagerImpl.deliver(callbackManager, REQUEST_CODE, user -> new Intent());
    }
}
