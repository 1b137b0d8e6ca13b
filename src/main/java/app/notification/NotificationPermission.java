/*
 * Checks whether the app may post notifications and, when it may not, opens the system
 * notification settings for the app. isNotificationEnabled chooses its method by API level: on 33
 * and up it checks the POST_NOTIFICATIONS permission, on 19 to 32 it asks
 * NotificationManagerCompat, and in every other case it reads AppOps through reflection. The last
 * two paths and any exception upload the result and store it under "fcmareNotificationsEnabled" in
 * the "popuserinfo" preferences.
 */
package app.notification;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.sdk.api.SDKApi;

import pop.api.PopApi;
import app.pay.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class NotificationPermission {

    /**
     * 打开通知开关设置页面
     *
     * @param context 上下文
     */
    public static void openNotificationSettings(Context context) {
        // The check can itself show a permission request on API 33 and up, and this settings page
        // may still open right after it.
        if (!isNotificationEnabled(context)) {
            Intent intent = new Intent();
            // API 26 and up uses the standard package extra; 21 to 25 pass "app_package" and
            // "app_uid"; older versions open the app details page.
            if (Build.VERSION.SDK_INT >= 26) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            } else {
                if (Build.VERSION.SDK_INT >= 21) {
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("app_package", context.getPackageName());
                    intent.putExtra("app_uid", context.getApplicationInfo().uid);
                } else {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                }
            }
            // NEW_TASK lets this start from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 判断通知是否开启
     *
     * @param context 上下文
     * @return 是否开启了通知
     */
    public static boolean isNotificationEnabled(Context context) {

        // Only the reflection path changes this; every other path returns its own value.
        boolean result = true;
        try {
            int sdkVersion = Build.VERSION.SDK_INT;

            if (sdkVersion >= 33) {
                // A granted permission returns true at once, with no upload and nothing stored.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    // context must be an Activity here, or the ClassCastException is caught and
                    // false is returned. A request goes out only when the rationale flag is true,
                    // and its result arrives in the host's onRequestPermissionsResult. Either way
                    // the code then falls through to the AppOps check below.
                    boolean ifShouldShowRequestPermissionRationale = ((Activity) context).shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS);
                    if (ifShouldShowRequestPermissionRationale) {
                        ((Activity) context).requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, SDKApi.REQUEST_NOTIFICATION);
                    }
                }
            } else if (sdkVersion >= 19) {
                // The answer is uploaded with the SDK level and cached in preferences before being
                // returned.
                boolean opened = NotificationManagerCompat.from(context).areNotificationsEnabled();
                String uuid = LogUtil.getUuid(context);
                PopApi.getInstance().uploadCrashLog(context, uuid, new StringBuffer(sdkVersion + " FCM ACCESS:" + opened), "FCMACCESS");

                SharedPreferences sharedPreferences = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("fcmareNotificationsEnabled", opened);
                editor.apply();
                return opened;
            }
            // 其余情况通过反射读取 AppOps 的通知开关
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            // Reads the static OP_POST_NOTIFICATION field and calls checkOpNoThrow with this app's
            // uid and package; only MODE_ALLOWED counts as enabled.
            Class appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            int value = (Integer) opPostNotificationValue.get(Integer.class);
            result = ((Integer) checkOpNoThrowMethod.invoke(appOps, Integer.valueOf(value), Integer.valueOf(uid), pkg) == AppOpsManager.MODE_ALLOWED);
            String uuid = LogUtil.getUuid(context);
            PopApi.getInstance().uploadCrashLog(context, uuid, new StringBuffer(sdkVersion + " FCM ACCESS:" + result + "---uid:" + uid + "-----value:" + value + "---pkg:" + pkg), "FCMACCESS");

            SharedPreferences sharedPreferences = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("fcmareNotificationsEnabled", result);
            editor.apply();
            return result;
        } catch (Exception e) {
            // Any failure, including reflection errors and a wrong context type, is uploaded and
            // stored as false.
            LogUtil.showLog("RuntimeAuthority-isNotificationEnabled-e:" + e.getMessage());
            String uuid = LogUtil.getUuid(context);
            PopApi.getInstance().uploadCrashLog(context, uuid, new StringBuffer(Build.VERSION.SDK_INT + " FCM ACCESS-e:" + e.getMessage()), "FCMACCESS");

            SharedPreferences sharedPreferences = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("fcmareNotificationsEnabled", false);
            editor.apply();
            return false;
        }
    }
}
