/*
 * Stand-in for the Adjust SDK's LogLevel (com.adjust.sdk). The Adjust SDK needs Adjust's servers.
 */
package com.adjust.sdk;

/** From the most to the least verbose. */
public enum LogLevel {
    INFO, WARN
}
