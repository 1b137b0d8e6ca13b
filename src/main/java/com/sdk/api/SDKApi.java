package com.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import com.facebook.AccessToken;
import com.facebook.gamingservices.FriendFinderDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import com.sdk.customservice.CustomServiceActivity;
import com.sdk.listener.ADListener;
import com.sdk.listener.FacebookListener;
import com.sdk.listener.LoginListener;
import com.sdk.listener.VerificationEmailListener;
import com.sdk.login.LoginDialogActivity;

import com.unity3d.player.UnityPlayerActivity;

import net.aihelp.init.AIHelpSupport;

import app.attribution.AdjustInitializer;
import app.facebook.FacebookFriendFinderCallback;
import app.facebook.FacebookInviteHelper;
import app.facebook.FacebookLogin;
import app.facebook.FacebookShareHelper;
import app.aihelp.AIHelpInitCallback;
import app.aihelp.AIHelpLauncher;
import app.notification.NotificationPermission;
import app.pay.HashUtil;
import app.pay.LogUtil;
import app.pay.PayStorage;
import app.pay.PopupMessages;
import app.pay.PrefsStorage;

import pop.api.PopApi;

import java.util.List;
import java.util.Map;

/**
 * The SDK's facade: the game shell (UnityPlayerActivity) and the SDK screens call these static
 * members, each of which hands on to the code that does the work.
 */
public final class SDKApi {

	/** Request code NotificationPermission asks for POST_NOTIFICATIONS with. */
	public static final int REQUEST_NOTIFICATION = 10000002;

	/** true talks to the sandbox; read by AdjustInitializer, so it is set before sdkInit. */
	public static void sdkEnvironment(boolean sandbox) {
		PopApi.sandboxMode = sandbox;
	}

	/**
	 * Stores what the rest of the SDK reads, starts Adjust, AIHelp and the FCM token, fetches the
	 * customer-service articles and reports again a purchase whose report failed.
	 * currency, gameName, version, notificationIcon and notificationActivity are not read by
	 * anything here.
	 */
	public static void sdkInit(Activity activity, String fbPackage, int gameId, int appId, String fontPath,
			String adjustToken, String currency, String gameName, int aihelpEntranceId, String aihelpAppKey,
			String aihelpDomain, String aihelpAppId, String logoKey, String version, int notificationIcon,
			Class<?> notificationActivity) {
		final Context context = activity.getApplicationContext();
		LogUtil.setContext(context);
		LogUtil.showLog("SDKApi-sdkInit-gameId:" + gameId + "-----appId:" + appId);

		// AdjustInitializer reads the ids, so they are stored before it runs.
		PrefsStorage.putInt(context, "popgameId", gameId);
		PrefsStorage.putInt(context, "popappId", appId);
		PrefsStorage.putString(context, "fbapp_pack", fbPackage);
		PrefsStorage.putString(context, "popLogoKey", logoKey);
		PrefsStorage.putString(context, "garrimexEntranceId", String.valueOf(aihelpEntranceId));
		PopupMessages.fontPath = fontPath;

		Application application = activity.getApplication();
		AdjustInitializer.init(application, adjustToken);
		AIHelpSupport.setOnAIHelpInitializedCallback(new AIHelpInitCallback());
		AIHelpSupport.init(application, aihelpAppKey, aihelpDomain, aihelpAppId);
		// The User Notice link and the article list read what this stores.
		PopApi.getInstance().searchPopNews(context);

		// A purchase whose report failed is reported again, one try per start, while it has tries left.
		Map<String, String> pay = PayStorage.queryRecords(context, null, 1);
		if (pay != null && Integer.parseInt(pay.get("timeNum")) > 0) {
			Map<String, String> initPay = PayStorage.queryRecords(context, pay.get("cpOrderId"), 2);
			PayStorage.startPay(context, 0, pay.get("orderId"), initPay.get("productId"), "", "",
					Float.parseFloat(initPay.get("otherParameters")), pay.get("cpOrderId"), pay.get("extra"));
		}

		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
			@Override
			public void onComplete(Task<String> task) {
				if (!task.isSuccessful()) {
					LogUtil.showLog("SDKApi-fcmToken-e:" + task.getException());
					return;
				}
				String token = task.getResult();
				LogUtil.showLog("SDKApi-fcmToken:" + token);
				PrefsStorage.putString(context, "fcmToken", token);
				PopApi.getInstance().sendFcmToken(context, token);
			}
		});
	}

	public static void onPause(Activity activity) {
		LogUtil.showLog("SDKApi-onPause:" + activity);
	}

	public static void onResume(Activity activity) {
		LogUtil.showLog("SDKApi-onResume:" + activity);
	}

	public static void onDestroy(Activity activity) {
		LogUtil.showLog("SDKApi-onDestroy:" + activity);
	}

	/** Facebook's login and share dialogs report through here. */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		FacebookLogin.onActivityResult(requestCode, resultCode, data);
	}

	/** Codes the shell does not handle itself; REQUEST_NOTIFICATION is NotificationPermission's request. */
	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_NOTIFICATION) {
			boolean enabled = NotificationPermission.isNotificationEnabled(activity);
			LogUtil.showLog("SDKApi-onRequestPermissionsResult-notification:" + enabled);
			PrefsStorage.putBoolean(activity, "fcmareNotificationsEnabled", enabled);
		} else {
			LogUtil.showLog("SDKApi-onRequestPermissionsResult-requestCode:" + requestCode);
		}
	}

	/** Opens the login dialog; flag 1 is bind mode. The listener gets the result. */
	public static void sdkLogin(Activity activity, int flag, LoginListener listener) {
		LoginDialogActivity.loginListener = listener;
		openLoginDialog(activity, String.valueOf(flag));
	}

	/** Opens the login dialog with the given flag and the listener set before. */
	public static void intoTheLoginService(Activity activity, String typeName) {
		openLoginDialog(activity, typeName);
	}

	private static void openLoginDialog(Activity activity, String bindPoPLogin) {
		LogUtil.showLog("SDKApi-openLoginDialog-bindPoPLogin:" + bindPoPLogin);
		// RegisterDialogActivity reopens the dialog in bind mode only when this is set.
		if ("1".equals(bindPoPLogin)) {
			PrefsStorage.putBoolean(activity, "sdkbindshouw", true);
		}
		Intent intent = new Intent(activity, LoginDialogActivity.class);
		intent.putExtra("bindPoPLogin", bindPoPLogin);
		activity.startActivity(intent);
	}

	public static void sdkGetRoleInfo(Activity activity, String accountId, String mapInfo, String serverId,
			String roleName, int type) {
		PopApi.getInstance().sendRoleInfo(activity, accountId, mapInfo, serverId, roleName, type);
	}

	public static void sdkDataAnalysisCustomEvents(Context context, String eventName, String eventValue) {
		PopApi.getInstance().sendCustomEvent(context, eventName, eventValue);
	}

	/** Sends the player's feedback. */
	public static void sendSDKServiceLog(Activity activity, String username, StringBuffer reason, String backup) {
		PopApi.getInstance().sendServiceLog(activity, username, reason, backup);
	}

	/** Asks the server to mail a code to the address. */
	public static void verificationEmailCode(Activity activity, String email) {
		PopApi.getInstance().sendEmailCode(activity, email, null);
	}

	/** Has the server check the code; the listener gets its answer. */
	public static void verifyVerificationEmailCode(Activity activity, String email, String code,
			VerificationEmailListener listener) {
		PopApi.getInstance().checkEmailCode(activity, email, code, listener);
	}

	public static boolean isOpenNotificaton(Activity activity) {
		return NotificationPermission.isNotificationEnabled(activity);
	}

	public static void openNotificaton(Activity activity) {
		NotificationPermission.openNotificationSettings(activity);
	}

	/** The token stored at init; "" until FCM has given one. */
	public static String fcmToken(Activity activity) {
		return PrefsStorage.getString(activity, "fcmToken");
	}

	/** Stores the push switch of this type and its hours, and sends them to the server. */
	public static void fcmSwitch(Activity activity, int type, boolean isSwitch, int hourStart, int hourEnd) {
		PrefsStorage.putBoolean(activity, "fcmSwitch" + type, isSwitch);
		PrefsStorage.putInt(activity, "fcmHourStart" + type, hourStart);
		PrefsStorage.putInt(activity, "fcmHourEnd" + type, hourEnd);
		PopApi.getInstance().sendFcmSwitch(activity, type, isSwitch, hourStart, hourEnd);
	}

	/** Shows the AIHelp support entrance stored at init. */
	public static void sdkOpenSDKKefu(Activity activity) {
		AIHelpLauncher.openSupport(activity);
	}

	/** Flag 5 opens the customer-service article list. */
	public static void sdkOpenSDKSocail(Context context, int flag) {
		LogUtil.showLog("SDKApi-sdkOpenSDKSocail-flag:" + flag);
		if (flag == 5) {
			Intent intent = new Intent(context, CustomServiceActivity.class);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	/**
	 * Opens Facebook's friend finder, logging in first when there is no token; the friends' ids
	 * then go to listener (code FacebookFriendsFetcher.CODE_FRIEND_FIND).
	 */
	public static void sdkFacebookPlayFind(Activity activity, FacebookListener listener) {
		FacebookLogin.init(activity);
		FacebookInviteHelper.listener = listener;
		FacebookLogin.friendFinderEnabled = true;
		FacebookLogin.inviteEnabled = false;
		if (AccessToken.getCurrentAccessToken() == null) {
			// FacebookLogin's login callback opens the friend finder.
			FacebookLogin.loginWithReadPermissions(activity, 0);
		} else {
			FriendFinderDialog friendFinderDialog = new FriendFinderDialog(activity);
			friendFinderDialog.registerCallback(FacebookLogin.callbackManager, new FacebookFriendFinderCallback(activity));
			friendFinderDialog.show();
		}
	}

	/**
	 * Sends a game request to playFindIds, logging in first when there is no token; the request id
	 * and recipients go to listener (code FacebookInviteHelper.CODE_INVITE).
	 */
	public static void sdkFacebookInvite(Activity activity, String inviteTitle, String appLinkUrl, String previewImageUrl, List<String> playFindIds, FacebookListener listener) {
		FacebookLogin.init(activity);
		FacebookInviteHelper.listener = listener;
		FacebookInviteHelper.title = inviteTitle;
		FacebookInviteHelper.link = appLinkUrl;
		FacebookInviteHelper.imageUrl = previewImageUrl;
		FacebookInviteHelper.inviteIds = playFindIds;
		FacebookLogin.inviteEnabled = true;
		FacebookLogin.friendFinderEnabled = false;
		if (AccessToken.getCurrentAccessToken() == null) {
			// FacebookLogin's login callback sends the invite.
			FacebookLogin.loginWithReadPermissions(activity, 0);
		} else {
			FacebookInviteHelper.invite(activity);
		}
	}

	/** Shares contentUrl through Facebook's share dialog; the post id goes to listener (code FacebookShareHelper.CODE_SHARE). */
	public static void sdkFacebookShare(Activity activity, String contentUrl, FacebookListener listener) {
		FacebookLogin.init(activity);
		FacebookShareHelper.listener = listener;
		FacebookShareHelper.share(contentUrl);
	}

	/**
	 * Records the order in initpay, then buys productId through Google Play billing. A PURCHASED
	 * purchase is recorded in pay and reported through PayStorage.startPay; the game gets one
	 * message: "googlepay_success:thirdId", "googlepay_cancel:thirdId" or "googlepay_fail:thirdId".
	 */
	public static void sdkGooglePay(final Activity activity, final String thirdId, final String productId, final float price, final String type) {
		String time = String.valueOf(System.currentTimeMillis());
		String account = LogUtil.getUserAccount(activity);
		// The initpay row keeps orderId = thirdId, so the server's acceptance deletes it by cpOrderId.
		PayStorage.insertRecord(activity, 0, "", account, productId, "", thirdId, time,
				HashUtil.md5Hex(0 + account + productId + thirdId + time), 0, type, thirdId, String.valueOf(price));

		BillingClient billingClient = BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
				int code = billingResult.getResponseCode();
				LogUtil.showLog("sdkGooglePay-result:" + code + " thirdId:" + thirdId);
				if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
					for (Purchase purchase : purchases) {
						if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED
								|| !purchase.getProducts().contains(productId))
							continue;
						String orderId = purchase.getOrderId();
						String payTime = String.valueOf(System.currentTimeMillis());
						PayStorage.insertRecord(activity, 0, "", "", productId, "", thirdId, payTime,
								HashUtil.md5Hex(thirdId + orderId + type + payTime), 1, type, orderId, null);
						PayStorage.startPay(activity, 0, orderId, productId, "", "", price, thirdId, type);
						UnityPlayerActivity.SendMessageToUnity("googlepay_success:" + thirdId);
						return;
					}
				}
				if (code == BillingClient.BillingResponseCode.USER_CANCELED)
					UnityPlayerActivity.SendMessageToUnity("googlepay_cancel:" + thirdId);
				else
					UnityPlayerActivity.SendMessageToUnity("googlepay_fail:" + thirdId);
			}
		}).build();
		BillingResult launch = billingClient.launchBillingFlow(activity,
				BillingFlowParams.newBuilder().setProductId(productId).build());
		LogUtil.showLog("sdkGooglePay-launch:" + launch.getResponseCode());
	}

	/**
	 * Shows a rewarded video of placementName through IronSource and passes its events to listener;
	 * onADClose gets 1 when a reward was given before the close, else 0.
	 */
	public static void sdkIronSourceRVAD(Activity activity, String placementName, final ADListener listener) {
		IronSource.setRewardedVideoListener(new RewardedVideoListener() {
			private boolean rewarded;

			@Override
			public void onRewardedVideoAvailabilityChanged(boolean available) {
				if (available)
					listener.onADLoad();
			}

			@Override
			public void onRewardedVideoAdLoadFailed(IronSourceError error) {
				listener.onLoadError(error.getErrorCode(), error.getErrorMessage());
			}

			@Override
			public void onRewardedVideoAdOpened() {
				listener.onADShow();
			}

			@Override
			public void onRewardedVideoAdShowFailed(IronSourceError error) {
				listener.onShowError(error.getErrorCode(), error.getErrorMessage());
			}

			@Override
			public void onRewardedVideoAdClicked(Placement placement) {
				listener.onADClick();
			}

			@Override
			public void onRewardedVideoAdRewarded(Placement placement) {
				LogUtil.showLog("sdkIronSourceRVAD-reward:" + placement.getPlacementName());
				rewarded = true;
				listener.onReward();
			}

			@Override
			public void onRewardedVideoAdClosed() {
				listener.onADClose(rewarded ? 1 : 0);
			}
		});
		IronSource.showRewardedVideo(placementName);
	}
}
