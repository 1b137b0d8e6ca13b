/*
 * Hosts the Unity player view and forwards Android lifecycle, input, memory and configuration
 * events to it, while passing selected lifecycle and result callbacks on to SDKApi. The activity
 * keeps its latest instance in a static field, so static wrappers called from Unity can hand it to
 * SDKApi as the context; onCreate must therefore run before any of them. Results go back to Unity
 * through listener interfaces, through UnitySendMessage, or, for permissions, through
 * onRequestPermissionsResult calling the listener that GetPermissions stored. The system language,
 * read once in onCreate, picks the text for the permission dialog.
 */
package com.unity3d.player;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.sdk.api.SDKApi;
import com.sdk.bean.AccountSession;
import com.sdk.listener.ADListener;
import com.sdk.listener.FacebookListener;
import com.sdk.listener.LoginListener;
import com.sdk.listener.VerificationEmailListener;

import java.util.List;
import java.util.Locale;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {
    /**
     * Set in onCreate and read by every static wrapper below, so none of them work before the
     * activity has been created. A newly created activity replaces the stored one.
     */
    private static UnityPlayerActivity instance;
    //申请缓存权限
    private final String[] PERMISSION_STORAGE = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE};
    private final String[] PERMISSION_NOTIFICATIONS = new String[]{ Manifest.permission.POST_NOTIFICATIONS };
    /**
     * These codes are also the values Unity passes to GetPermissions, and each is the row index
     * plus one in PermissionUtil.GetPermissionContent, so they must stay 1 and 2 across all three
     * places.
     */
    private final int REQUEST_STORAGE = 1;// 存储权限申请请求码
    private final int REQUEST_NOTIFICATIONS = 2;//通知权限申请请求码
    /**
     * GetPermissions sets this only while a request is outstanding and clears it to null when the
     * permissions were already granted.
     */
    public PermissionsListener permissionsListener = null;////接收权限 回调类
    /*外部接收 回调的  权限代码  与 权限过程中的代码 不同*/
    public int requestCode = 0; //没有 设置为 0

    protected UnityPlayer mUnityPlayer;

    // Override this in your custom UnityPlayerActivity to tweak the command line arguments passed to the Unity Android Player
    // UnityPlayerActivity calls this from 'onCreate'
    // @param cmdLine the current command line arguments, may be null
    // @return the modified command line string or null
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }

    // Setup activity layout
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is set, so this has to come before
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // A subclass can rewrite the "unity" extra here; the player created afterwards reads the
        // rewritten value from the intent.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        //获取实例
        instance = this;
        // InitSdk reads the static instance, so the assignment above must come first. If the
        // package info is missing, sdkInit is never reached, and the exception is only printed.
        try {
            InitSdk();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This must run before any permission dialog appears, because
        // PermissionUtil.GetPermissionContent splits the language tag stored here.
        InitSystemLanguage();
    }

    // When Unity player unloaded move task to background
    @Override public void onUnityPlayerUnloaded() {
        // moveTaskToBack(true) sends the whole task to the background instead of finishing the
        // activity.
        moveTaskToBack(true);
    }

    // Callback before Unity player process is killed
    @Override public void onUnityPlayerQuitted() {
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This requestCode is the system dialog code (1 for storage, 2 for notifications), not the
        // field with the same name. Both cases report only grants to the stored listener, while a
        // denial just shows a toast. Any other code is handed to the SDK.
        switch (requestCode)
        {
            case REQUEST_STORAGE:
            {
                if (PermissionUtil.checkGrant(grantResults)) {
                    Toast.makeText(this, "SD卡权限获取成功！",Toast.LENGTH_SHORT).show();
                    if(permissionsListener != null)
                        permissionsListener.OnPermissionsState(requestCode, true);
                }else
                    Toast.makeText(this, "SD卡权限获取失败！",Toast.LENGTH_SHORT).show();
            }break;
            case REQUEST_NOTIFICATIONS:
            {
                if (PermissionUtil.checkGrant(grantResults)) {
                    Toast.makeText(this, "通知应用权限获取成功！",Toast.LENGTH_SHORT).show();
                    if(permissionsListener != null)
                        permissionsListener.OnPermissionsState(requestCode, true);
                }else
                    Toast.makeText(this, "通知应用权限获取失败！",Toast.LENGTH_SHORT).show();
            }break;
            default:
                SDKApi.onRequestPermissionsResult(this,requestCode, permissions, grantResults);
                break;
        }

    }

    @Override protected void onNewIntent(Intent intent)
    {
        // Updating the activity's intent first means later getIntent calls see the new intent once
        // the player has been told about it.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
    }

    @Override protected void onDestroy()
    {
        //终止SDK
        SDKApi.onDestroy(this);

        // The SDK is shut down first, then the player, then the activity itself.
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override protected void onStop()
    {
        super.onStop();

        // When resizable windows are allowed, the player pauses on stop and resumes on start, so
        // it keeps running while visible but unfocused. onPause and onResume skip the player in
        // that mode.
        if (!MultiWindowSupport.getAllowResizableWindow(this))
            return;

        mUnityPlayer.pause();
    }

    @Override protected void onStart()
    {
        super.onStart();

        if (!MultiWindowSupport.getAllowResizableWindow(this))
            return;

        mUnityPlayer.resume();
    }

    @Override protected void onPause()
    {
        super.onPause();

        //暂停SDK
        SDKApi.onPause(this);

        // This mirrors onStop: without resizable windows, the player is paused here, after the
        // SDK.
        if (MultiWindowSupport.getAllowResizableWindow(this))
            return;

        mUnityPlayer.pause();
    }

    @Override protected void onResume()
    {
        super.onResume();

        //恢复SDK
        SDKApi.onResume(this);

        // The SDK resumes on every resume, but the player resumes here only when resizable windows
        // are off, matching onPause.
        if (MultiWindowSupport.getAllowResizableWindow(this))
            return;

        mUnityPlayer.resume();

    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every activity result is passed to the SDK, whatever its request code.
        super.onActivityResult(requestCode, resultCode, data);

        //活动结果
        SDKApi.onActivityResult(this,  requestCode,  resultCode,  data);

    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level is forwarded to the player; other trim levels leave it
        // alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Multiple-action key events go straight to the player. All other key events take normal
        // dispatch, which reaches onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Whether the key-up event counts as handled depends entirely on the player's return
        // value.
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    //获取该类实例
    public static UnityPlayerActivity GetInstance()
    {
        // Returns null until onCreate has run.
        Log.d("SDK","GetInstance: 获取实例");
        return instance;
    }


    ////////////////////////////////////////////////U3D SDK调用域 ↓///////////////////////////////////////////////////////////////

    ////////调用域1: 初始化域  ↓///////////////////////////////////////////////////////////////////////////////////////////

    /**
     * @description 初始化SDK
     */
    public void InitSdk() throws PackageManager.NameNotFoundException {

        // The environment is set before sdkInit. The version code passed near the end is read from
        // the installed package, and that lookup is what can throw NameNotFoundException.
        SDKApi.sdkEnvironment(false);
        //初始化
        SDKApi.sdkInit(instance,"com.zendelin.google.agtc", 20, 20, "fonts/ITCAVANTGARDESTD-DEMI.OTF","YOUR_APP_KEY", "USD","TowerDefense",
                1,
                "YOUR_AIHELP_APP_KEY",
                "support.example",
                "YOUR_AIHELP_APP_ID",
                "also",
                String.valueOf(instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionCode),
                R.mipmap.app_icon,
                UnityPlayerActivity.class);
    }

    /**
     * @description 登录账号
     * @param loginListener 接收登录结果，登录失败时返回空的 AccountSession
     *
     * */
    public static void SdkLogin(int loginFlag, LoginListener loginListener)
    {
        Log.d("SDK", "开始登录账号 ");
        // Wraps the caller's listener so it is never given null: a failed login arrives as a new,
        // empty AccountSession.
        LoginListener tmploginListener = new LoginListener() {
            @Override
            public void onLoginFinished(AccountSession accountSession) {

                    if(accountSession != null){
                        Log.d("SDK", "-------onLoginFinished: "+accountSession.toString());
                        Log.d("SDK", "-------accountSession.getGGUserSkulist: "+accountSession.getGGUserSkulist().toString());
                        loginListener.onLoginFinished(accountSession);
                    }else{
                        Log.d("SDK", "-------onLoginFail: ");
                        loginListener.onLoginFinished(new AccountSession());
                    }
            }
        };

        // The SDK login is posted to the UI thread, or run at once if the caller is already on it,
        // and the wrapped listener reports the result later.
        GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKApi.sdkLogin(instance,loginFlag, tmploginListener);
            }
        });

    }

    /**
     * @description 提供 U3D SDK 的 Java 类消息传递给 Unity 使用
     *
     */
    public static void SendMessageToUnity(String buildupdate)
    {
        Log.d("SDK","SendMessageToUnity");
        // Delivers the string to the Listening method of the Unity object named Global; nothing
        // comes back.
        UnityPlayer.UnitySendMessage("Global","Listening",buildupdate);
    }
    ////////调用域1: 初始化域  ↑///////////////////////////////////////////////////////////////////////////////////////////



    ////////调用域2: 渠道支付域  ↓(主动调用方法)///////////////////////////////////////////////////////////////////////////////////////////

    /**
     * @description 吊起谷歌购买
     * @param productId 商品id
     * @param productPrice 商品价格
     * @param type 商品类型
     * @param thirdId 商品唯一订单号
     * */
    public static  void  SdkGooglePay(String productId,float productPrice,String type,String thirdId)
    {
        Log.d("SDK","开始吊起谷歌购买");
        // The SDK takes the order number before the product id, which is the reverse of this
        // method's parameter order.
        SDKApi.sdkGooglePay(instance,thirdId,productId,productPrice,type);
    }

    /**
     * @description 进入登录服务
     * */
    public static  void  IntoTheLoginService(String typeName)
    {
        Log.d("SDK","进入登录服务");
        SDKApi.intoTheLoginService(instance,typeName);

    }
    ////////调用域2: 渠道支付域  ↑///////////////////////////////////////////////////////////////////////////////////////////



    ////////调用域3: 游戏数据域  ↓///////////////////////////////////////////////////////////////////////////////////////////

    /**
     * @description 提交角色信息 登陆游戏角色后调用
     *
     * **/
    public static void SdkGetRoleInfo(String accountId, String map_info,int type)
    {
        Log.d("SDK","获取角色信息");
        // The two arguments between the map info and the type are always sent as null.
        SDKApi.sdkGetRoleInfo(instance,accountId,map_info,null,null,type);


    }

    /**
     * @description 提交数据埋点事件
     * @param eventName 数据埋点 事件名
     * @param eventValue 数据埋点 值
     *
     * */
    public static void SdkDataAnalysisCustomEvents(String eventName,String eventValue)
    {
        SDKApi.sdkDataAnalysisCustomEvents( instance, eventName , eventValue);
    }
    ////////调用域3: 游戏数据域  ↑///////////////////////////////////////////////////////////////////////////////////////////



    ////////调用域4: 渠道社交域  ↓///////////////////////////////////////////////////////////////////////////////////////////

    /**
     * @description Facebook 接口调用，需要传递一个Android 回调
     * @Desc 返回的好友列表以 "+" 连接成字符串
     *
     * */
    public static void SdkFacebookPlayFind(FacebookCallback facebookCallback)
    {
        SDKApi.sdkFacebookPlayFind(instance, new FacebookListener() {
            @Override
            public void onSuccess(int responseCode, List<String> IdList,String InviteID) {

                // Each id is appended followed by "+", so ["a","b"] becomes "a+b+" and an empty
                // list gives "".
                StringBuilder ids = new StringBuilder();
                if(IdList.size() > 0){
                    for (int i = 0; i < IdList.size(); i++) {
                        ids.append(IdList.get(i)).append("+");
                    }
                }

                facebookCallback .onSuccess(responseCode, ids.toString(),InviteID);
            }

            @Override
            public void onFailed(int responseCode,String msg) {
                facebookCallback.onFailed(responseCode,msg);
            }
        });
    }

    /**
     * @description Facebook 发起邀请，需要传递一个Android 回调
     * @param facebookCallback:接受 FB 结果
     *
     * */
    public static void SdkFacebookInvite(String inviteTitle, String appLinkUrl,String previewImageUrl, String inviteMessage,List<String> playFindIds,FacebookCallback facebookCallback)
    {
        SDKApi.sdkFacebookInvite(instance, inviteTitle,  appLinkUrl, previewImageUrl, playFindIds , new FacebookListener() {

            @Override
            public void onSuccess(int responseCode, List<String> IdList,String InviteID) {
                // Ids are joined the same way as in SdkFacebookPlayFind, with each one followed by
                // "+".
                StringBuilder ids = new StringBuilder();
                if(IdList.size() > 0){
                    for (int i = 0; i < IdList.size(); i++) {
                        ids.append(IdList.get(i)).append("+");
                    }
                }
                facebookCallback.onSuccess(responseCode, ids.toString(),InviteID);
            }

            @Override
            public void onFailed(int responseCode,String msg) {
                facebookCallback.onFailed(responseCode,msg);
            }

        });
    }

    /**
     * @description Facebook 分享链接，需要传递一个Android 回调
     * @param contentUrl:分享链接地址
     *
     * */
    public static void   SdkFacebookShare(String contentUrl, FacebookListener facebookListener)
    {
        // The caller's listener is passed to the SDK unchanged, so no ids are joined here.
        SDKApi.sdkFacebookShare(instance, contentUrl, facebookListener);
    }

    ////////调用域4: 渠道社交域  ↑///////////////////////////////////////////////////////////////////////////////////////////



    ////////调用域5: 广告域  ↓///////////////////////////////////////////////////////////////////////////////////////////////////

    /*****
     *
     * IronSource 接口调用 激励广告 ，需要传递一个回调函数接口
     * @param adCallback:接受 广告结果
     ******/
    public static void SdkIronSourceRVAD(String placementName,final AdCallback adCallback)
    {
        // Adapts the SDK listener to AdCallback by dropping the extra arguments: the isReward flag
        // on close, and the ad id and message on errors. As a result, Unity learns of a reward
        // only through onReward.
        SDKApi.sdkIronSourceRVAD(instance,  placementName , new ADListener() {
            @Override
            public void onADClick() {
                adCallback.onADClick();
            }

            @Override
            public void onADClose(int isReward) {
                adCallback.onADClose();
            }

            @Override
            public void onADShow() {
                adCallback.onADShow();
            }

            @Override
            public void onLoadError(int adId, String msg) {
                adCallback.onLoadError();
            }

            @Override
            public void onShowError(int adId, String msg) {
                adCallback.onShowError();
            }

            @Override
            public void onReward() {
                adCallback.onReward();
            }

            @Override
            public void onADLoad() {
                adCallback.onADLoad();
            }

        });
    }
    ////////调用域5: 广告域  ↑///////////////////////////////////////////////////////////////////////////////////////////////////



    ////////调用域6: 客服域  ↓///////////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////AIHelp/////////////////////////////
    public static void SdkOpenSDKKefu(){
       SDKApi.sdkOpenSDKKefu(instance);
    }

    /**
     * @description 提供 用户反馈的 Unity 类给 Android 使用
     */
    public static void sendSDKServiceLog(String username,String reason,String Backup){
        // The reason text is copied into a StringBuffer, which is the type the SDK call takes.
        StringBuffer reasonBuffer = new StringBuffer(reason);
        SDKApi.sendSDKServiceLog(instance, username,reasonBuffer,Backup);
    }

    /**
     * @description 获取邮箱验证码
     * @param recipientName 发送邮箱
     */
    public static void verificationEmailCode(String recipientName ) {
        SDKApi.verificationEmailCode(instance,recipientName);
    }

    /**
     * @description 提交并验证邮箱验证码
     * @param recipientName 用户邮箱
     * @param validCode 验证码
     * @Desc: 验证结果邮箱回调
     */
    public static void verifyVerificationEmailCode(String recipientName,String  validCode,VerificationEmailListener verificationEmailListener){
        SDKApi.verifyVerificationEmailCode(instance,recipientName,validCode,verificationEmailListener);
    }

    /**
     * @description 系统是否开启通知
     */
    public static void isOpenNotificaton(IsOpenNotificatonListener isOpenNotificatonListener){
        // This is synchronous: the listener is called on the caller's thread before the method
        // returns.
        boolean isopen = SDKApi.isOpenNotificaton(instance);
        isOpenNotificatonListener.onNotificatonClick(isopen);
    }

    /**
     * @description 打开通知
     */
    public static void openNotificaton(){
        SDKApi.openNotificaton(instance);
    }


    /**
     * @description 获取 FCM Token
     */
    public static void fcmToken(FcmTokenListener fcmTokenListener){
        // The token is read synchronously and handed straight to the listener, whatever value the
        // SDK returns at that moment.
        String fcmToken = SDKApi.fcmToken(instance);
        fcmTokenListener.OnFcmToken(fcmToken);
    }

    /**
     * @description FCM 推送开关
     */
    public static void fcmSwitch(int type,boolean isSwitch,int hourStart ,int hourEnd){
        // The on/off flag and the start and end hours are forwarded unchanged.
        SDKApi.fcmSwitch(instance,type,isSwitch,hourStart,hourEnd);
    }


    ///////////网路状态//////////////////////////////////
    public static void GetNetWorkState(NetworkStateListener networkStateListener) {
        // Both values are read synchronously and delivered in a single listener call.
        networkStateListener.OnNetworkState(IntenetUtil.getNetworkState(instance),IntenetUtil.getNetworkOperator(instance));
    }
    ////////调用域6: 客服域  ↑///////////////////////////////////////////////////////////////////////////////////////////////////

    ////////调用域7: 权限域  ↓///////////////////////////////////////////////////////////////////////////////////////////////////
    public static void GetPermissions(int RequestCode,PermissionsListener permissionsListener)
    {
        // Any code other than 1 or 2 leaves isOpen false, so the listener is stored and told
        // false.
        Boolean isOpen = false;
        switch (RequestCode){
            case 1:
                isOpen = instance.CheckPermissions(instance.PERMISSION_STORAGE, instance.REQUEST_STORAGE);
                break;
            case 2:
                isOpen = instance.CheckPermissions(instance.PERMISSION_NOTIFICATIONS, instance.REQUEST_NOTIFICATIONS);
                break;
        }

        // When a permission is missing, the listener is kept so onRequestPermissionsResult can
        // report a grant later. The listener is still told false right now, so it can hear twice
        // for one request.
        if(!isOpen){
            instance.permissionsListener=permissionsListener;
            instance.requestCode = RequestCode;
        }else{
            instance.permissionsListener=null;
            instance.requestCode = 0;
        }
        permissionsListener.OnPermissionsState(RequestCode,isOpen);
    }

    public Boolean CheckPermissions( String[] PERMISSION,int RequestCode)
    {
        // Boxes PermissionUtil's boolean result; false means a system request or a rationale
        // dialog is now pending.
        return PermissionUtil.checkPermissions(this, PERMISSION,RequestCode);
    }

    /*跳转到 手机 权限设置界面*/
    public void jumpToSettings() {
        // Opens this app's system details screen, where the user can change permissions by hand;
        // the NEW_TASK flag starts it in its own task.
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Stays empty until InitSystemLanguage runs in onCreate.
     */
    private String lang = "";
    public void InitSystemLanguage() {
        Locale locale;
        // From API 24 onward, the first entry of the locale list is used; older versions read the
        // single locale field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = this.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = this.getResources().getConfiguration().locale;
        }
        lang = locale.getLanguage();
        // The tag is the language, a dash, then the country, for example "zh-HK" or "en-US"; an
        // empty country gives "en-".
        lang += "-" + locale.getCountry();
        Log.d("系统语言",lang);
    }

    public static String GetSystemLaguage()
    {
        // Reads the field through the static instance, so onCreate must have run first.
        return  instance.lang;
    }
    ////////调用域7: 权限域  ↑///////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////U3D SDK调用域 ↑///////////////////////////////////////////////////////////////
}
