/*
 * Stand-in for the Facebook Android SDK's CallbackManagerImpl (com.facebook.internal), which needs
 * Facebook's servers. The stand-in's login and dialogs open no Facebook screen: deliver() answers
 * at once for the user set on FacebookSdk and posts the answer to the main looper as
 * callbackManager.onActivityResult(requestCode, resultCode, data), which hands it to the callback
 * registered for that request code.
 */
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.HashMap;
import java.util.Map;

public class CallbackManagerImpl implements CallbackManager {
    private static final String EXTRA_ERROR = "com.facebook.error";

    /** Turns a successful answer's data into the callback's result. */
    public interface ResultParser<RESULT> {
        RESULT parse(Intent data);
    }

    /** Makes the data of the signed-in user's answer; null means the user cancelled. */
    public interface Answer {
        Intent answer(FacebookSdk.User user);
    }

    private final Map<Integer, ActivityResultHandler> handlers = new HashMap<>();

    private interface ActivityResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    public <RESULT> void registerCallback(int requestCode, final FacebookCallback<RESULT> callback,
                                          final ResultParser<RESULT> parser) {
        handlers.put(requestCode, (resultCode, data) -> {
            if (data != null && data.hasExtra(EXTRA_ERROR)) {
                callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(parser.parse(data));
            } else {
                callback.onCancel();
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }

    /**
     * Answers a login or dialog: the error set by FacebookSdk.setNextError if any, else a cancel
     * when no user is signed in or the answer is null, else the answer. Nothing is delivered when
     * no callback manager was registered.
     */
    public static void deliver(final CallbackManager callbackManager, final int requestCode, Answer answer) {
        String error = FacebookSdk.takeNextError();
        FacebookSdk.User user = FacebookSdk.getTestUser();
        final Intent data;
        if (error != null) {
            data = new Intent().putExtra(EXTRA_ERROR, error);
        } else {
            data = user == null ? null : answer.answer(user);
        }
        final int resultCode = data == null || error != null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        if (callbackManager == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> callbackManager.onActivityResult(requestCode, resultCode, data));
    }
}
