/*
 * Stand-in for the Adjust SDK's OnAttributionChangedListener (com.adjust.sdk). The Adjust SDK needs
 * Adjust's servers.
 */
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
