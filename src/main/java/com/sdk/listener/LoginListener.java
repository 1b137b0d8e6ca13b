package com.sdk.listener;

import com.sdk.bean.AccountSession;

public interface LoginListener {
    /** Null when the login was cancelled or failed. */
    void onLoginFinished(AccountSession accountSession);
}
