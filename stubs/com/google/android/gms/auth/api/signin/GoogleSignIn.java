/*
 * Stand-in for Google Sign-In's GoogleSignIn (Google Play services,
 * com.google.android.gms.auth.api.signin), a sign-in service no machine here reaches.
 * The signed-in account is what the sign-in screen's result intent carries in the extras
 * EXTRA_ACCOUNT_ID and EXTRA_ACCOUNT_EMAIL; a result without an account id is a cancelled or
 * failed sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /** Result-intent extra (String): the signed-in account's id. */
    public static final String EXTRA_ACCOUNT_ID = "googleSignInAccountId";
    /** Result-intent extra (String): the signed-in account's email, optional. */
    public static final String EXTRA_ACCOUNT_EMAIL = "googleSignInAccountEmail";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * A completed task: successful with the account the intent carries, else failed with an
     * exception (null intent or no account id).
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        final String id = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_ID);
        if (id == null) {
            return new Task<GoogleSignInAccount>(null, new Exception("Google sign-in cancelled or failed"));
        }
        return new Task<GoogleSignInAccount>(
                new GoogleSignInAccount(id, data.getStringExtra(EXTRA_ACCOUNT_EMAIL)), null);
    }
}
