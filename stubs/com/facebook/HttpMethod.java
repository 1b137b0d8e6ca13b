/*
 * Stand-in for the Facebook Android SDK's HttpMethod (com.facebook), which needs Facebook's servers.
 */
package com.facebook;

public enum HttpMethod {
    GET
}
