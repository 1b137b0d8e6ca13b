/*
 * Sets up the Adjust attribution SDK and copies each attribution result into the app's local
 * storage and its own API. init configures the SDK, adds app and game ids as session parameters,
 * starts it, and ties Adjust's resume and pause calls to the activity lifecycle. When attribution
 * changes, the listener calls recordAdid and then saveAttribution, which logs the data, uploads it
 * through PopApi, writes each field to the "popuserinfo" preferences and reports an install source
 * event. checkAttribution uses the stored adid as a marker and repeats that path if it is missing.
 */
package app.attribution;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;

import app.pay.PrefsStorage;
import app.pay.LogUtil;

import pop.api.PopApi;

/** 
 * adjust集成，初始化adjust监听
 */
public final class AdjustInitializer {

    /**
     * The context is cast to Application further down, so callers must pass the Application
     * itself; an Activity context would throw a ClassCastException.
     */
    public static void init(final Context context, String token) {
        LogUtil.showLog("AdjustData-init:" + token);
        // PopApi.sandboxMode picks the Adjust environment, so test builds do not send data into
        // the production environment.
        String environment = PopApi.sandboxMode ? "sandbox" : "production";
        AdjustConfig config = new AdjustConfig(context, token, environment);

        // 设置监控数据的打印等级为warn
        config.setLogLevel(LogLevel.WARN);
        // Cost reporting has to be turned on here; without it, the costType, costAmount and
        // costCurrency fields that saveAttribution stores would come back empty.
        config.setNeedsCost(true);

        //设置 attribution 的监听
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged( AdjustAttribution attribution) {
                // Runs each time the SDK reports a new attribution, so the stored adid and fields
                // always follow the latest result.
                LogUtil.showLog("AdjustData-init-onAttributionChanged-attribution:" + attribution);

                //记录用户对应的Adid 和 AdjustAttribution
                recordAdid(context);
                // A null attribution is ignored inside saveAttribution, so nothing gets
                // overwritten then.
                saveAttribution(context, attribution);
            }
        });

        // Both ids must already be in PrefsStorage under these keys before init runs, because they
        // are read only once, here.
        int gameId = PrefsStorage.getInt(context, "popgameId");
        int appId = PrefsStorage.getInt(context, "popappId");

        // 将参数设置成会话回调参数，SDK会在每个会话中发送这些参数。
        Adjust.addSessionCallbackParameter("app_id", String.valueOf(appId));
        // The parameters are added before Adjust.onCreate, so they are in place when the SDK
        // starts its first session.
        Adjust.addSessionCallbackParameter("game_id", String.valueOf(gameId));

        //初始化 adjust 监听
        Adjust.onCreate(config);

        //注册activity生命周期回调，
        // 根据activity的生命周期通知adjust暂停和恢复。
        Application application = (Application) context;
        // Only resume and pause forward to Adjust; the SDK needs these two calls to track session
        // start and end, and the other callbacks are left empty.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityResumed(Activity activity) {
                Adjust.onResume();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Adjust.onPause();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }
            @Override
            public void onActivityStarted(Activity activity) {

            }
            @Override
            public void onActivityStopped(Activity activity) {

            }
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }
            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

    }

    /**
     * 记录adid
     */
    public static String recordAdid(Context context){
        // The SDK may not have an adid yet, for example before its first session completes, so the
        // result can be empty.
        String adid = Adjust.getAdid();
        LogUtil.showLog("AdjustData-adid:" + adid);
        // Only a non-empty adid, as judged by LogUtil.isEmpty, is stored, so an empty result never
        // replaces an adid saved earlier.
        if (!LogUtil.isEmpty(adid)) {
            PrefsStorage.putString(context, "adjustdeviceid", adid);
        }
        return adid;
    }


    /**
     * 本地尚未记录adid时，重新获取adid和归因数据并保存
     */
    public static void checkAttribution(Context context) {
        // An adid that has been stored shows that attribution was already saved, so the refetch
        // below runs only when it is missing.
        String adjust_device_id = PrefsStorage.getString(context, "adjustdeviceid");
        LogUtil.showLog("AdjustData-getAttribution:" + adjust_device_id);
        if (LogUtil.isEmpty(adjust_device_id)) {
            recordAdid(context);
            // This reads whatever attribution the SDK holds now; it can be null before attribution
            // arrives, and saveAttribution then does nothing.
            AdjustAttribution attribution = Adjust.getAttribution();
            LogUtil.showLog("AdjustData-adid:" + attribution);
            saveAttribution(context, attribution);
        }

    }

    /**
     * 上报并保存此用户的adjust归因数据
     */
    public static void saveAttribution(Context context, AdjustAttribution attribution) {
        if (attribution != null) {
            String trackerToken = attribution.trackerToken;
            String trackerName = attribution.trackerName;
            String network = attribution.network;
            String campaign = attribution.campaign;
            String adgroup = attribution.adgroup;
            String creative = attribution.creative;
            String clickLabel = attribution.clickLabel;
            String adid = attribution.adid;
            String costType = attribution.costType;
            Double costAmount = attribution.costAmount;
            String costCurrency = attribution.costCurrency;

            //记录Adjust数据
            StringBuilder stringBuilder = new StringBuilder();
            // Fields are joined into one line such as
            // "trackerToken:abc---trackerName:xyz----network:..." and null fields appear as
            // "null".
            stringBuilder.append("trackerToken:" + trackerToken);
            stringBuilder.append("---trackerName:" + trackerName);
            stringBuilder.append("----network:" + network);
            stringBuilder.append("---campaign:" + campaign);
            stringBuilder.append("---adgroup:" + adgroup);
            stringBuilder.append("---creative:" + creative);
            stringBuilder.append("---clickLabel:" + clickLabel);
            stringBuilder.append("---adid:" + adid);
            stringBuilder.append("----costType:" + costType);
            stringBuilder.append("---costAmount:" + costAmount);
            stringBuilder.append("----costCurrency:" + costCurrency);
            String crashLog = stringBuilder.toString();
            LogUtil.showLog("AdjustData-putSDKServerData-crashLog:" + crashLog);
            // The text goes out through uploadCrashLog with the user account and the tag "adjust".
            PopApi.getInstance().uploadCrashLog(context, LogUtil.getUserAccount(context), new StringBuffer(crashLog), "adjust");

            // The user agent key is first cleared to an empty string, so it stays empty on devices
            // where the block below is skipped.
            SharedPreferences.Editor etor_kochava_device_ua = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
            etor_kochava_device_ua.putString("kochava_device_ua", "");
            etor_kochava_device_ua.apply();

            // 根据系统版本判定能否获取默认userAgent
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                String userAgent = WebSettings.getDefaultUserAgent(context);
                SharedPreferences.Editor etor_kochava_deviceua = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
                etor_kochava_deviceua.putString("kochava_device_ua", userAgent);
                etor_kochava_deviceua.apply();
            }
            
            // Each field is written under its own "popuserinfo" key through a separate editor and
            // apply, so the writes are asynchronous and not grouped; null fields are passed
            // straight to putString.
            SharedPreferences.Editor etor_kochava_network = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
            etor_kochava_network.putString("kochava_network", network);
            etor_kochava_network.apply();
            
            SharedPreferences.Editor etor_kochava_campaign = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
            etor_kochava_campaign.putString("kochava_campaign", campaign);
            etor_kochava_campaign.apply();

            SharedPreferences.Editor etor_kochava_tracker = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
            etor_kochava_tracker.putString("kochava_tracker", trackerName);
            etor_kochava_tracker.apply();
            
            SharedPreferences.Editor etor_creative_id = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
            etor_creative_id.putString("kochava_creative_id", creative);
            etor_creative_id.apply();

            //标记额外添加数据
            SharedPreferences.Editor etor_trackerToken = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
            etor_trackerToken.putString("kochava_trackerToken", trackerToken);
            etor_trackerToken.apply();

            SharedPreferences.Editor etor_adgroup = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
            etor_adgroup.putString("kochava_adgroup", adgroup);
            etor_adgroup.apply();

            SharedPreferences.Editor etor_clickLabel = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
            etor_clickLabel.putString("kochava_clickLabel", clickLabel);
            etor_clickLabel.apply();

            SharedPreferences.Editor etor_costType = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
            etor_costType.putString("kochava_costType", costType);
            etor_costType.apply();

            // String.valueOf on the boxed Double gives "1.5" for 1.5 and the text "null" when no
            // cost amount was sent, so the stored string is never null.
            String costAmountStr = String.valueOf(costAmount);
            SharedPreferences.Editor etor_costAmount = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
            etor_costAmount.putString("kochava_costAmount", costAmountStr);
            etor_costAmount.apply();

            // After this last write, an install source event is reported through PopApi for each
            // non-null attribution saved.
            SharedPreferences.Editor etor_costCurrency = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
            etor_costCurrency.putString("kochava_costCurrency", costCurrency);
            etor_costCurrency.apply();

            // 上报安装事件
            PopApi.getInstance().reportSourceEvent(context, "install");

        }
    }

}
