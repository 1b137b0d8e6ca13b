/*
 * Stand-in for Google Sign-In's GoogleSignInAccount (Google Play services,
 * com.google.android.gms.auth.api.signin), a sign-in service no machine here reaches.
 * It holds the account that the sign-in screen's result intent carries.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String email;

    GoogleSignInAccount(String id, String email) {
        this.id = id;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    /** Null when the result intent carries no email. */
    public String getEmail() {
        return email;
    }
}
