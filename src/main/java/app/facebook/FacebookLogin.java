/*
 * Runs Facebook sign-in for the SDK through one shared CallbackManager. init registers the login
 * and share callbacks on it. login either reuses the current access token or starts a
 * read-permission login, and both paths end in onLoggedIn, which fetches friends and app requests
 * and then asks the Graph API for the user's fields. The reply is saved to preferences and then
 * either handed to the listener as an AccountSession or sent to PopApi.loginOther as a business
 * token. Static fields set by login carry the mode into the callbacks, so init must run first and
 * the host activity must forward onActivityResult.
 */
package app.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;

import pop.api.PopApi;
import app.pay.ActivityUtil;
import app.pay.LogUtil;
import app.pay.PrefsStorage;
import app.pay.ThrottleGuard;
import app.pay.ToastTask;
import app.pay.ToastUtil;

import com.c.sdk.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Profile;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.widget.ShareDialog;
import com.sdk.api.SDKApi;
import com.sdk.bean.AccountSession;
import com.sdk.listener.LoginListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONObject;

public final class FacebookLogin {

    /**
     * Used by the login callback, the friend finder dialog and the share dialog; it stays null
     * until init runs.
     */
    public static CallbackManager callbackManager;
    /**
     * When true, a successful login opens the invite flow, and cancel or error go to
     * FacebookInviteHelper.notifyFailure instead of the listener; it is checked before
     * friendFinderEnabled, and login resets it to false.
     */
    public static boolean inviteEnabled;
    /**
     * Used only when inviteEnabled is false: success opens the friend finder dialog and failures
     * go to FacebookInviteHelper; login resets it to false.
     */
    public static boolean friendFinderEnabled;
    /**
     * Filled lazily from LoginManager.getInstance() the first time loginWithReadPermissions runs.
     */
    public static LoginManager loginManager;
    /**
     * Bind mode from the last login call; it is appended to every analytics event name (1 gives
     * "fbsdkuidsuccess_1") and passed to loginOther.
     */
    public static int bindFlag;
    /**
     * Replaced on each login call; cancel, error and the Graph reply all report to whichever
     * listener was set last.
     */
    public static LoginListener loginListener;
    /**
     * True only for login type 2; the listener then gets an AccountSession, or null on cancel or
     * error, instead of going through loginOther, and the Graph request waits 2 seconds.
     */
    public static boolean fetchUserInfo;

    /**
     * appContext must be an Activity: the callbacks and the share dialog setup cast it
     * unconditionally.
     */
    public static void init(final Context appContext) {
        LogUtil.showLog("Facebook");
        try {
            // Logs one Base64 SHA digest per signing certificate of the package named in
            // preferences under "fbapp_pack"; a missing package or algorithm is logged and
            // uploaded, and init carries on.
            PackageInfo info = appContext.getPackageManager().getPackageInfo(PrefsStorage.getString(appContext, "fbapp_pack"), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                LogUtil.showLog("Facebook-KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (NoSuchAlgorithmException e) {
            LogUtil.showLog("Facebook-init-NoSuchAlgorithmException:" + e.getMessage());
            PopApi.getInstance().uploadCrashLog(appContext, LogUtil.getUuid(appContext), new StringBuffer("Facebook-init-NoSuchAlgorithmException:" + e.getMessage()), "FB");

        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.showLog("Facebook-init-NameNotFoundException:" + e.getMessage());
            PopApi.getInstance().uploadCrashLog(appContext, LogUtil.getUuid(appContext), new StringBuffer("Facebook-init-NameNotFoundException:" + e.getMessage()), "FB");
        }
        FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
        callbackManager = CallbackManager.Factory.create();

        // The callback goes on the LoginManager singleton, so every login result is routed through
        // this callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Success records the user id in preferences under "fbUserId", then runs
                        // the invite or friend finder flow if enabled, and always ends in
                        // onLoggedIn.
                        SDKApi.sdkDataAnalysisCustomEvents(appContext, "fbsdkuidsuccess_" + bindFlag, "");
                        final AccessToken accessToken = loginResult.getAccessToken();
                        String userId = accessToken.getUserId();
                        //保存uid
                        PrefsStorage.putString(appContext, "fbUserId", userId);
                        LogUtil.showLog("facebook uid:" + userId);
                        PopApi.getInstance().uploadCrashLog(appContext, LogUtil.getUuid(appContext), new StringBuffer("Facebook-login-uid:" + userId), "FB");
                        if (inviteEnabled) {
                            FacebookInviteHelper.invite((Activity) appContext);
                        } else if (friendFinderEnabled) {
                            Activity activity = (Activity) appContext;
                            FriendFinderDialog friendFinderDialog = new FriendFinderDialog(activity);
                            // The dialog's result comes back through the same callbackManager, so
                            // it also depends on onActivityResult being forwarded.
                            friendFinderDialog.registerCallback(callbackManager, new FacebookFriendFinderCallback(activity));
                            friendFinderDialog.show();
                        }
                        FacebookLogin.onLoggedIn(accessToken, userId, appContext);


                    }

                    @Override
                    public void onCancel() {
                        //上报facebook
                        SDKApi.sdkDataAnalysisCustomEvents(appContext, "fbsdkcancel_" + bindFlag, "");
                        //提示用户取消登录
                        String cancelMessage = appContext.getString(R.string.facebook_login_cancel);
                        // The cancel toast is posted to the UI thread only while the activity is
                        // still alive.
                        if (!ActivityUtil.isDestroyed(appContext)) {
                            ((Activity) appContext).runOnUiThread(new ToastTask(appContext, cancelMessage));
                        }
                        LogUtil.showLog("facebookLogin-onCancel");
                        PopApi.getInstance().uploadCrashLog(appContext, LogUtil.getUuid(appContext), new StringBuffer("Facebook-login-cancel:"), "FB");
                        // In invite or friend finder mode the cancel goes to the helper; otherwise
                        // the listener gets null only in fetchUserInfo mode, and in loginOther
                        // mode nobody is notified.
                        if (inviteEnabled) {
                            FacebookInviteHelper.notifyFailure("facebook login cancel");
                        } else if (friendFinderEnabled) {
                            FacebookInviteHelper.notifyFailure("facebook login cancel");
                        } else {
                            if (null != loginListener) {
                                if (fetchUserInfo) {
                                    loginListener.onLoginFinished(null);
                                }
                            }
                        }


                    }

                    @Override
                    public void onError(FacebookException exception) {
                        //上报facebook
                        SDKApi.sdkDataAnalysisCustomEvents(appContext, "fbsdkerror_" + bindFlag, "");
                        LogUtil.showLog("facebookLogin-onError-exception:" + exception);
                        //提示用户登录失败
                        ToastUtil.show(appContext, appContext.getString(R.string.facebook_login_failed) + exception);
                        PopApi.getInstance().uploadCrashLog(appContext, LogUtil.getUuid(appContext), new StringBuffer("Facebook-login-onError:" + exception), "FB");
                        // Clears ThrottleGuard.lastCallTime, as login also does on both of its
                        // paths.
                        ThrottleGuard.lastCallTime = 0;
                        // Failure is routed like cancel: helper first, otherwise null to the
                        // listener only when fetchUserInfo is set.
                        if (inviteEnabled) {
                            FacebookInviteHelper.notifyFailure("facebook login fail:" + exception);
                        } else if (friendFinderEnabled) {
                            FacebookInviteHelper.notifyFailure("facebook login fail:" + exception);
                        } else {
                            if (null != loginListener) {
                                if (fetchUserInfo) {
                                    loginListener.onLoginFinished(null);
                                }
                            }
                        }
                    }
                });


        // The share dialog is stored in FacebookShareHelper and shares the same callbackManager,
        // so share results also need onActivityResult forwarding.
        final Activity activity = (Activity) appContext;
        ShareDialog shareDialog = new ShareDialog(activity);
        FacebookShareHelper.shareDialog = shareDialog;
        shareDialog.registerCallback(callbackManager, new ShareDialogCallback(activity));
    }

    /**
     * The host activity must forward its results here. Before init has run, callbackManager
     * is null and results are dropped.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.showLog("FaceBook-onActivityResult-requestCode:" + requestCode + "----resultCode:" + resultCode + "-----data:" + data);
        if (callbackManager != null) {
            // Hands the result to the login, friend finder and share callbacks registered on this
            // manager.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * typeOfLogin 1 clears the current token and profile, forcing a fresh login dialog; 2 keeps
     * any token and turns on fetchUserInfo; any other value keeps the token with fetchUserInfo
     * off.
     */
    public static void login(final Context context, int typeOfLogin, int isBind, LoginListener loginListener) {

        //上报facebook login
        SDKApi.sdkDataAnalysisCustomEvents(context, "fbloginstart_" + isBind, "");
        bindFlag = isBind;
        LogUtil.showLog("FaceBook-login-LoginListener:" + loginListener + "-----flag:" + typeOfLogin + "-----isBind:" + isBind);
        FacebookLogin.loginListener = loginListener;
        if (typeOfLogin == 1) {
            AccessToken.setCurrentAccessToken(null);
            Profile.setCurrentProfile(null);
            fetchUserInfo = false;
        } else if (typeOfLogin == 2) {
            fetchUserInfo = true;
        } else {
            fetchUserInfo = false;
        }
        // Resetting both modes makes the callbacks report to this call's listener rather than to
        // FacebookInviteHelper.
        inviteEnabled = false;
        friendFinderEnabled = false;

        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        LogUtil.showLog("FaceBook-login-accessToken:" + accessToken);
        // With no token the login dialog starts and the result arrives later in onSuccess; with a
        // token the dialog is skipped and onLoggedIn runs at once with that token's user id.
        if (accessToken == null) {
            LogUtil.showLog("FaceBook-login--accessToken == null");
            ThrottleGuard.lastCallTime = 0;
            Activity activity = (Activity) context;
            loginWithReadPermissions(activity, isBind);
        } else {
            final String userId = accessToken.getUserId();
            LogUtil.showLog("facebook-uid:" + userId);
            ThrottleGuard.lastCallTime = 0;
            onLoggedIn(accessToken, userId, context);
        }


    }

    public static void loginWithReadPermissions(final Activity activity, int isBind) {

        // Only a value of 1 overwrites bindFlag here; other values leave whatever login already
        // stored.
        if (isBind == 1) {
            bindFlag = 1;
        }
        if (loginManager == null) {
            loginManager = LoginManager.getInstance();
        }
        // Audience and behavior are read from the mutable FacebookLoginConfig statics on every
        // call, so changes made before a login take effect.
        loginManager.setDefaultAudience(FacebookLoginConfig.defaultAudience);
        loginManager.setLoginBehavior(FacebookLoginConfig.loginBehavior);
        if (activity != null) {
            SDKApi.sdkDataAnalysisCustomEvents(activity, "fbsdkstart_" + isBind, "");
            // Asks for "email" and "user_friends"; with a null activity no login starts and no
            // callback fires.
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "user_friends"));

        }


    }

    /**
     * context must be an Activity; three asynchronous requests start here: the friends fetch, the
     * "/me/apprequests" query and the user-fields request.
     */
    public static void onLoggedIn(final AccessToken token, final String userId, final Context context) {

        final Activity activity = (Activity) context;
        FacebookFriendsFetcher.fetch(activity, token, null);


        //检查邀请
        new GraphRequest(token,
                "/me/apprequests",
                null,
                HttpMethod.GET,
                new AppRequestCallback(activity)).executeAsync();

        // new Handler() binds to the calling thread's Looper, so in fetchUserInfo mode this must
        // run on a thread that has one; the request then starts 2000 ms later.
        if (fetchUserInfo) {
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    fetchBusinessToken(token, userId, context);
                }
            };
            handler.postDelayed(r, 2000);


        } else {
            fetchBusinessToken(token, userId, context);
        }


    }

    //获得 the token_for_business.
    public static void fetchBusinessToken(final AccessToken token, final String userId, final Context context) {
        //上报facebook
        SDKApi.sdkDataAnalysisCustomEvents(context, "fbsdkbusinestokenstart_" + bindFlag, "");
        // Look up the user info using GraphAPI.
        final GraphRequest request = GraphRequest.newMeRequest(
                token,
                new GraphRequest.GraphJSONObjectCallback() {
                    // Runs when the user-fields request completes; every branch reports an
                    // analytics event with the bindFlag suffix.
                    @Override
                    public void onCompleted(JSONObject me, GraphResponse response) {

                        LogUtil.showLog("Facebook-GraphRequest-onCompleted-response:" + response);
                        //获得响应
                        SDKApi.sdkDataAnalysisCustomEvents(context, "fbsdkbusinestokenend_" + bindFlag, "");

                        // A null graph object ends the flow with a "code:2" toast, an error event
                        // and an upload; the listener is not called.
                        JSONObject graphObject = response.getJSONObject();
                        if (graphObject != null) {
                            //  graphObject里含有token_for_business字段，出现这个字段表示登录成功
                            final String businessId = graphObject.optString("token_for_business");

                            // An empty business token is toasted and uploaded, but processing
                            // continues, and the empty value is still stored and passed on.
                            if (LogUtil.isEmpty(businessId)) {
                                //上报facebook
                                SDKApi.sdkDataAnalysisCustomEvents(context, "fbsdkbusinestokennull_" + bindFlag, "");
                                // 提示登陆失败
                                ToastUtil.show(context, context.getString(R.string.facebook_login_failed) + response);
                                PopApi.getInstance().uploadCrashLog(context, LogUtil.getUuid(context), new StringBuffer("Facebook-login-onError2:" + response), "FB");
                            } else {
                                //上报facebook
                                SDKApi.sdkDataAnalysisCustomEvents(context, "fbsdkbusinestokensuccess_" + bindFlag, "");
                            }

                            String email = graphObject.optString("email");
                            String name = graphObject.optString("name");
                            // optString returns a nested object as its JSON text, so it is parsed
                            // twice: {"data":{"url":"u"}} gives data, then url "u"; on a parse
                            // error pictureUrl stays "" after a toast.
                            String picture = graphObject.optString("picture");
                            String pictureUrl = "";
                            if (!LogUtil.isEmpty(picture)) {
                                try {
                                    String pictureData = new JSONObject(picture).optString("data");
                                    pictureUrl = new JSONObject(pictureData).optString("url");
                                } catch (Exception e) {
                                    ToastUtil.show(context, context.getString(R.string.facebook_login_failed) + e.getMessage());
                                }
                            }
                            PopApi.getInstance().uploadCrashLog(context, LogUtil.getUuid(context), new StringBuffer("Facebook-login-token_for_business:" + businessId + "-----email:" + email + "-----name:" + name + "---picture:" + picture + "----pictureUrl:" + pictureUrl), "FB");


                            // Each value overwrites the previous login's entry, including with
                            // empty strings.
                            PrefsStorage.putString(context, "fbUserBusinessId", businessId);
                            PrefsStorage.putString(context, "fbUserName", name);
                            PrefsStorage.putString(context, "fbPictureUrl", pictureUrl);
                            PrefsStorage.putString(context, "fbEmail", email);

                            LogUtil.showLog("Facebook-GraphRequest-onCompleted-businessId:" + businessId + "-----loginListener:" + loginListener + "------getFBUserInfoFlag:" + fetchUserInfo + "isFBBind:" + bindFlag);
                            //发起登录请求
                            if (null != loginListener) {
                                // The AccountSession also takes the invite id and friends list
                                // that preferences already hold; friends are set only when that
                                // stored string is non-empty.
                                if (fetchUserInfo) {
                                    //返回Facebook用户信息
                                    AccountSession accountSession = new AccountSession();
                                    accountSession.setFbName(name);

                                    accountSession.setFbUserId(userId);

                                    accountSession.setFbUserBusinessId(businessId);

                                    accountSession.setFbPhoto(pictureUrl);

                                    String facebookUserInvite = PrefsStorage.getString(context, "facebookUserInvite");
                                    accountSession.setFbUserInviteId(facebookUserInvite);
                                    String friendsMe = PrefsStorage.getString(context, "getFacebookFriendsUserInfo");
                                    if (!LogUtil.isEmpty(friendsMe)) {

                                        accountSession.setFbUserFriend(LogUtil.parseFriends(friendsMe));
                                    }

                                    loginListener.onLoginFinished(accountSession);

                                } else {
                                    // Both bind values call loginOther with login type 12, the
                                    // business token and the email.
                                    if (bindFlag == 0) {
                                        PopApi.getInstance().loginOther(context, 12, businessId, email, bindFlag, loginListener);

                                    } else {
                                        PopApi.getInstance().loginOther(context, 12, businessId, email, bindFlag, loginListener);

                                    }


                                }
                            } else {
                                // With no listener the reply is stored but only a "code:3" failure
                                // toast is shown.
                                ToastUtil.show(context, context.getString(R.string.facebook_login_failed) + "code:3");
                            }

                        } else {
                            ToastUtil.show(context, context.getString(R.string.facebook_login_failed) + "code:2" + response);
                            SDKApi.sdkDataAnalysisCustomEvents(context, "fbsdkbusinestokenerror_" + bindFlag, "");
                            PopApi.getInstance().uploadCrashLog(context, LogUtil.getUuid(context), new StringBuffer("Facebook-login-onError:" + response), "FB");
                        }

                    }

                }
        );
        Bundle parameters = new Bundle();
        // "picture" is requested as a field and comes back as a nested object, which the callback
        // unwraps.
        parameters.putString("fields", "id,name,token_for_business,email,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Defaults used by loginWithReadPermissions: friends-only audience and the native app with
     * fallback.
     */
    public static final class FacebookLoginConfig {
        public static DefaultAudience defaultAudience =
                DefaultAudience.FRIENDS;
        public static LoginBehavior loginBehavior;

        static {
            loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
        }
    }
}// FacebookLogin
