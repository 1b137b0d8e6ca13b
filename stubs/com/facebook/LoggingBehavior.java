/*
 * Stand-in for the Facebook Android SDK's LoggingBehavior (com.facebook), which needs Facebook's
 * servers.
 */
package com.facebook;

public enum LoggingBehavior {
    REQUESTS
}
