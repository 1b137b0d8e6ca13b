/*
 * Runtime-permission helpers for UnityPlayerActivity. checkPermissions checks a set of permissions
 * and, at the first one missing, either asks the system for the whole set or first shows a
 * rationale dialog whose title comes from GetPermissionContent. The outcome of such a request is
 * not returned here. It arrives later in the activity's onRequestPermissionsResult, which runs
 * checkGrant over the result array.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtil {

    /**
     * 判断提交的权限是否都已经授权啦
     */
    public static boolean checkGrant(int grantResults[]) {
        // A null or empty result array counts as all granted, and a single denied entry makes the
        // result false.
        if (grantResults != null) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 有一个权限需要申请
     */
    public static boolean checkPermission(final Activity activity, String permission, final int requstCode) {
        return checkPermissions(activity, new String[]{permission}, requstCode);
    }

    /**
     * 检查是否有某些权限,需要的权限以集合的形式提交
     */
    public static boolean checkPermissions(final Activity activity, final String[] permissions, final int requstCode) {
        //低于 6.0 API 23 版本时，不需要检查权限
        if (Build.VERSION.SDK_INT >= 23) {
            // The loop stops at the first permission that is not granted. The request below still
            // covers the whole array, and false is returned while that request is pending.
            for (final String permission : permissions) {
                //判断该权限应用是否已经获取
                int checkPermission = ContextCompat.checkSelfPermission(activity, permission);
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {//获取失败
                    //判断是否禁止接下来的提示
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        //不弹出授权 直接提示
                        new AlertDialog.Builder(UnityPlayerActivity.GetInstance()).setTitle(GetPermissionContent(requstCode))
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityCompat.requestPermissions(activity, permissions, requstCode);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Toast.makeText(activity, "权限获取失败", Toast.LENGTH_SHORT).show();
                            }
                        }).show();
                    } else {//弹出授权
                        ActivityCompat.requestPermissions(activity, permissions, requstCode);

                    }
                    ///结束方法
                    return false;
                }
            }
        }
        return true;
    }

    public static String GetPermissionContent(int requstCode)
    {
        // The tag comes from InitSystemLanguage. "zh-HK" gives index 2, "zh-CN" gives index 1, and
        // "en-US" or any other non-zh language gives index 0.
        String[] arr = UnityPlayerActivity.GetSystemLaguage().split("-");
        int LaguageIndex;//枚举 语言  英文 ， 中文简体 ，中文繁体
        switch (arr[0])
        {
            case  "zh": if("HK".equals(arr[1]))//归为 中文繁体
                        LaguageIndex = 2;
                        else //归为 中文简体
                        LaguageIndex = 1;
                        break;
            default:/*英语*/LaguageIndex = 0;break;
        }
        String[][] PermissionContent = new String[2][3];
        PermissionContent[0][0] = "SD卡权限_英文";
        PermissionContent[0][1] = "SD卡权限_中文简体";
        PermissionContent[0][2] = "SD卡权限_中文繁体";
        PermissionContent[1][0] = "应用通知权限_英文";
        PermissionContent[1][1] = "应用通知权限_中文简体";
        PermissionContent[1][2] = "应用通知权限_中文繁体";
        // The row is the request code minus one, matching REQUEST_STORAGE = 1 and
        // REQUEST_NOTIFICATIONS = 2. For example, code 2 with "zh-HK" returns row 1, column 2.
        return PermissionContent[requstCode-1][LaguageIndex];
    }
}
