/*
 * Stand-in for the Facebook Android SDK's FacebookCallback (com.facebook), which needs Facebook's
 * servers: the result of a login or a dialog.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
