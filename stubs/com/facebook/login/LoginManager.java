/*
 * Stand-in for the Facebook Android SDK's LoginManager (com.facebook.login), which needs Facebook's
 * servers. A login answers for the user set on FacebookSdk (none: cancel) through the registered
 * callback manager (see CallbackManagerImpl.deliver); a successful one makes a new current token.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final int REQUEST_CODE = 64206;
    private static LoginManager instance;

    private CallbackManager callbackManager;
    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, callback, data -> {
            AccessToken accessToken = new AccessToken(data.getStringExtra("token"), data.getStringExtra("user_id"));
            AccessToken.setCurrentAccessToken(accessToken);
            return new LoginResult(accessToken);
        });
    }

    public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
        return this;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    /**
     * Activity and permissions are ignored in this stub, which opens no login screen, unlike the
     * SDK's LoginManager, which starts its login activity asking for those permissions.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        CallbackManagerImpl.deliver(callbackManager, REQUEST_CODE, user -> new Intent()
                .putExtra("user_id", user.id)
                .putExtra("token", UUID.randomUUID().toString()));
    }
}
