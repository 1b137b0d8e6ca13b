/*
 * Drives the static GetPermissions entry point against a Robolectric activity and checks which
 * request reaches the system, what the listener is told, and which language the title text uses.
 * Results are fed back by calling onRequestPermissionsResult directly, since no system dialog
 * answers here.
 */
package com.unity3d.player;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.*;

import support.Sdk;

/** GetPermissions as the game calls it, the permission results and the language of the dialog titles. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    /**
     * The three permissions code 1 is expected to request together, in this order, because
     * assertArrayEquals also compares order.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private UnityPlayerActivity activity;
    private final List<String> got = new ArrayList<>();
    /**
     * Records each answer as "code:isOpen" in arrival order, so a test checks both sequence and
     * values.
     */
    private final PermissionsListener listener = (code, isOpen) -> got.add(code + ":" + isOpen);

    @Before
    public void startApp() {
        Sdk.server();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @Test
    public void grantedDeniedAndUnknownCodes() {
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        UnityPlayerActivity.GetPermissions(1, listener);
        // With all three granted, nothing is requested and the listener gets 1:true at once.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        UnityPlayerActivity.GetPermissions(1, listener);
        // One missing permission makes code 1 request the whole group, not only the denied one.
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Any denied entry yields 1:false; all granted yields 1:true.
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_DENIED});
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});

        // An unknown code such as 7 answers false without requesting, which is why the last
        // request code is still 1.
        UnityPlayerActivity.GetPermissions(7, listener);
        assertEquals(List.of("1:true", "1:false", "1:true", "7:false"), got);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void rationaleDialogAsksAgainOnOk() {
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        // A denied permission whose rationale should be shown opens an explanation dialog instead
        // of requesting.
        UnityPlayerActivity.GetPermissions(2, listener);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("应用通知权限_英文", shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets whatever the click posted to the main looper run before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // No result was fed back, yet the listener already holds one false for code 2.
        assertEquals(List.of("2:false"), got);
    }

    @Test
    public void titlesFollowTheSystemLanguage() {
        assertEquals("SD卡权限_英文", PermissionUtil.GetPermissionContent(1));
        String[][] cases = {{"zh-rCN", "SD卡权限_中文简体"}, {"zh-rHK", "SD卡权限_中文繁体"}};
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            // A fresh activity is set up under each new qualifier before the title is read.
            Robolectric.buildActivity(UnityPlayerActivity.class).setup();
            assertEquals(c[0], c[1], PermissionUtil.GetPermissionContent(1));
        }
    }
}
