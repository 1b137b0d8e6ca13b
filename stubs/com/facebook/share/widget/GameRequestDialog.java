/*
 * Stand-in for the Facebook Android SDK's GameRequestDialog (com.facebook.share.widget), which
 * needs Facebook's servers. show() sends the request as the user set on FacebookSdk (kept in the
 * user's sentRequests; none: cancel) and answers through the registered callback manager (see
 * CallbackManagerImpl.deliver) with the request id userId_n and the recipients. A request with no
 * recipients goes to all of the user's friends, as if the user picked every friend offered.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
    private static final int REQUEST_CODE = 64213;

    private CallbackManager callbackManager;

    public static final class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        public Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, callback,
                data -> new Result(data.getStringExtra("request"), data.getStringArrayListExtra("to")));
    }

    public void show(final GameRequestContent content) {
        CallbackManagerImpl.deliver(callbackManager, REQUEST_CODE, user -> {
            ArrayList<String> to = new ArrayList<>();
            if (content.getRecipients() == null || content.getRecipients().isEmpty()) {
                for (String[] friend : user.friends) {
                    to.add(friend[0]);
                }
            } else {
                to.addAll(content.getRecipients());
            }
            user.sentRequests.add(content);
            return new Intent().putExtra("request", user.id + "_" + user.sentRequests.size()).putExtra("to", to);
        });
    }
}
