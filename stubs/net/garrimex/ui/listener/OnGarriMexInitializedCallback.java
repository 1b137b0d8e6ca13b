/*
 * Stand-in for the GarriMex support SDK's OnGarriMexInitializedCallback
 * (net.garrimex.ui.listener). GarriMex is an outside customer-support service that can't be had here.
 */
package net.garrimex.ui.listener;

public interface OnGarriMexInitializedCallback {
    void onGarriMexInitialized();
}
