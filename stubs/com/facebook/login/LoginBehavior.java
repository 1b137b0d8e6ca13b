/*
 * Stand-in for the Facebook Android SDK's LoginBehavior (com.facebook.login), which needs
 * Facebook's servers.
 */
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
