/*
 * Stand-in for the AIHelp support SDK's OnAIHelpInitializedCallback (net.aihelp.ui.listener).
 * AIHelp is an outside customer-support service that can't be had here.
 */
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized();
}
