/*
 * Stand-in for Google Sign-In's GoogleSignInOptions (Google Play services,
 * com.google.android.gms.auth.api.signin), a sign-in service no machine here reaches.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /** The options the login dialog and the Google login screen sign in with. */
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    GoogleSignInOptions() {
    }
}
