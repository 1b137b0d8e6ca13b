/*
 * Receives permission state, first at once from GetPermissions and again from
 * onRequestPermissionsResult once the permission is granted.
 */
package com.unity3d.player;

public interface PermissionsListener {
    void OnPermissionsState(int RequestCode, Boolean isOpen);
}
