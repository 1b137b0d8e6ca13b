/*
 * Stand-in for Google Sign-In's GoogleSignInClient (Google Play services,
 * com.google.android.gms.auth.api.signin), a sign-in service no machine here reaches.
 * The sign-in screen is whatever answers ACTION_SIGN_IN: a run or a test returns its result to
 * the caller, with the account in GoogleSignIn's EXTRA_ACCOUNT_ID / EXTRA_ACCOUNT_EMAIL extras.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    /** Action of the intent that getSignInIntent hands out. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    GoogleSignInClient() {
    }

    /** An intent for the sign-in screen, to be started for a result. */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    /** Nothing is kept on this side, so the sign-out is complete and successful at once. */
    public Task<Void> signOut() {
        return new Task<Void>(null, null);
    }
}
