/*
 * Stand-in for the Facebook Android SDK's DefaultAudience (com.facebook.login), which needs
 * Facebook's servers.
 */
package com.facebook.login;

public enum DefaultAudience {
    FRIENDS
}
