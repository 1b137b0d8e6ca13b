package pop.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.c.sdk.R;
import com.sdk.bean.AccountSession;
import com.sdk.listener.LoginListener;
import com.sdk.listener.VerificationEmailListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.pay.HashUtil;
import app.pay.HttpTask;
import app.pay.LogUtil;
import app.pay.PayStorage;
import app.pay.PopupMessages;
import app.pay.PrefsStorage;
import app.pay.ToastUtil;

/**
 * Client of the platform server at the pop_server_url setting. Every call is a form POST through
 * HttpTask; answers are JSON {"code":..,"msg":..,"data":{..}}, code 0 meaning accepted.
 */
public final class PopApi {
	/** Set by SDKApi.sdkEnvironment. */
	public static boolean sandboxMode;

	/** The key pay reports are signed with; the server checks it. */
	private static final String SIGN_KEY = "popsdk-pay-key";

	private static PopApi instance;

	/** The SDK screens that are open; finishActivities closes them. */
	public final List<Activity> activities = new ArrayList<>();
	/** The SDK's dialogs; dismissDialogs closes them. */
	public final List<Dialog> dialogs = new ArrayList<>();

	public static PopApi getInstance() {
		if (instance == null) {
			instance = new PopApi();
		}
		return instance;
	}

	public static void finishActivities() {
		for (Activity activity : getInstance().activities) {
			activity.finish();
		}
		getInstance().activities.clear();
	}

	public static void dismissDialogs() {
		for (Dialog dialog : getInstance().dialogs) {
			dialog.dismiss();
		}
		getInstance().dialogs.clear();
	}

	/** The first login of an account registers it on the server. */
	public void loginPlatform(Context ctx, String account, String password, String email, int bindFlag, LoginListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("account", account);
		params.put("password", password);
		params.put("email", email);
		params.put("bindFlag", bindFlag);
		params.put("uuid", LogUtil.getUuid(ctx));
		post(ctx, "login", params, new LoginCallback(ctx, 0, password, listener));
	}

	/** Login with a third-party id: type 12 Facebook (thirdId = business id), 13 Google. */
	public void loginOther(Context ctx, int type, String thirdId, String email, int bindFlag, LoginListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("type", type);
		params.put("thirdId", thirdId);
		params.put("email", email);
		params.put("bindFlag", bindFlag);
		params.put("uuid", LogUtil.getUuid(ctx));
		post(ctx, "loginOther", params, new LoginCallback(ctx, type, null, listener));
	}

	/**
	 * Stores the login and hands the session to the listener, then closes the SDK screens. A
	 * refused login shows message 3 and a network failure message 1; the listener is not called.
	 */
	private static final class LoginCallback implements HttpTask.Callback {
		private final Context ctx;
		private final int type;
		private final String password;
		private final LoginListener listener;

		LoginCallback(Context ctx, int type, String password, LoginListener listener) {
			this.ctx = ctx;
			this.type = type;
			this.password = password;
			this.listener = listener;
		}

		@Override
		public void onResult(String result) {
			LogUtil.showLog("PopApi-login:" + result);
			JSONObject json = parse(result);
			if (json == null) {
				ToastUtil.show(ctx, PopupMessages.getPopupMessage(ctx, 1));
				return;
			}
			if (json.optInt("code", -1) != 0) {
				ToastUtil.show(ctx, PopupMessages.getPopupMessage(ctx, 3));
				return;
			}
			JSONObject data = json.optJSONObject("data");
			String account = data.optString("account");
			PrefsStorage.putString(ctx, "game_account", account);
			// Only a platform login has a typed password for the register form to prefill.
			if (password != null) {
				PrefsStorage.putString(ctx, "popusername", account);
				PrefsStorage.putString(ctx, "popuserpwd", password);
			}
			PrefsStorage.putString(ctx, "oldLoginUserEmail", data.optString("email"));
			PrefsStorage.putString(ctx, "httpToken", data.optString("token"));

			AccountSession session = new AccountSession();
			session.setUserId(data.optString("userId"));
			session.setAccount(account);
			session.setToken(data.optString("token"));
			session.setLoginType(data.optInt("loginType"));
			List<String> skus = new ArrayList<>();
			JSONArray skuList = data.optJSONArray("skuList");
			for (int i = 0; skuList != null && i < skuList.length(); i++) {
				skus.add(skuList.optString(i));
			}
			session.setGGUserSkulist(skus);
			if (type == 12) {
				session.setFbName(PrefsStorage.getString(ctx, "fbUserName"));
				session.setFbUserId(PrefsStorage.getString(ctx, "fbUserId"));
				session.setFbUserBusinessId(PrefsStorage.getString(ctx, "fbUserBusinessId"));
				session.setFbPhoto(PrefsStorage.getString(ctx, "fbPictureUrl"));
				session.setFbUserInviteId(PrefsStorage.getString(ctx, "facebookUserInvite"));
				String friends = PrefsStorage.getString(ctx, "getFacebookFriendsUserInfo");
				if (!LogUtil.isEmpty(friends)) {
					session.setFbUserFriend(LogUtil.parseFriends(friends));
				}
			}
			if (listener != null) {
				listener.onLoginFinished(session);
			}
			finishActivities();
			dismissDialogs();
		}
	}

	public void uploadCrashLog(Context ctx, String userId, StringBuffer log, String tag) {
		Map<String, Object> params = new HashMap<>();
		params.put("userId", userId);
		params.put("log", log);
		params.put("tag", tag);
		post(ctx, "crashLog", params, null);
	}

	public void reportSourceEvent(Context ctx, String name) {
		Map<String, Object> params = new HashMap<>();
		params.put("name", name);
		params.put("uuid", LogUtil.getUuid(ctx));
		post(ctx, "sourceEvent", params, null);
	}

	/**
	 * Signed report of a payment. Once the server accepts it, the order's rows go: the initpay
	 * row (stored with orderId = cpOrderId) and the pay row.
	 */
	public void reportPaySuccess(final Context ctx, int payId, String extra, String productId, String roleId, String serverId,
								 float amount, final String cpOrderId, final String orderId, int reportType, final HttpTask.Callback callback) {
		String account = LogUtil.getUserAccount(ctx);
		String amountText = String.valueOf(amount);
		Map<String, Object> params = new HashMap<>();
		params.put("account", account);
		params.put("payId", payId);
		params.put("extra", extra);
		params.put("productId", productId);
		params.put("roleId", roleId);
		params.put("serverId", serverId);
		params.put("amount", amountText);
		params.put("cpOrderId", cpOrderId);
		params.put("orderId", orderId);
		params.put("reportType", reportType);
		params.put("sign", HashUtil.md5Hex(account + cpOrderId + orderId + productId + amountText + SIGN_KEY));
		post(ctx, "payReport", params, new HttpTask.Callback() {
			@Override
			public void onResult(String result) {
				LogUtil.showLog("PopApi-reportPaySuccess:" + result);
				JSONObject json = parse(result);
				if (json != null && json.optInt("code", -1) == 0) {
					PayStorage.deleteRecord(ctx, cpOrderId, 0);
					PayStorage.deleteRecord(ctx, orderId, 1);
				}
				if (callback != null) {
					callback.onResult(result);
				}
			}
		});
	}

	/** Fetches the customer-service articles and stores their JSON array text. */
	public void searchPopNews(final Context ctx) {
		post(ctx, "articles", new HashMap<String, Object>(), new HttpTask.Callback() {
			@Override
			public void onResult(String result) {
				JSONObject json = parse(result);
				if (json != null && json.optInt("code", -1) == 0) {
					JSONArray articles = json.optJSONObject("data").optJSONArray("articles");
					if (articles != null) {
						PrefsStorage.putString(ctx, "faq_cumstomer_service_articles", articles.toString());
					}
				}
			}
		});
	}

	public void sendRoleInfo(Context ctx, String accountId, String mapInfo, String serverId, String roleName, int type) {
		Map<String, Object> params = new HashMap<>();
		params.put("accountId", accountId);
		params.put("mapInfo", mapInfo);
		params.put("serverId", serverId);
		params.put("roleName", roleName);
		params.put("type", type);
		post(ctx, "roleInfo", params, null);
	}

	public void sendCustomEvent(Context ctx, String name, String value) {
		Map<String, Object> params = new HashMap<>();
		params.put("name", name);
		params.put("value", value);
		params.put("account", LogUtil.getUserAccount(ctx));
		params.put("uuid", LogUtil.getUuid(ctx));
		post(ctx, "event", params, null);
	}

	public void sendServiceLog(Context ctx, String username, StringBuffer reason, String backup) {
		Map<String, Object> params = new HashMap<>();
		params.put("username", username);
		params.put("reason", reason);
		params.put("backup", backup);
		post(ctx, "serviceLog", params, null);
	}

	/** Asks the server to mail a code to the address; callback may be null. */
	public void sendEmailCode(Context ctx, String email, HttpTask.Callback callback) {
		Map<String, Object> params = new HashMap<>();
		params.put("email", email);
		post(ctx, "sendEmailCode", params, callback);
	}

	/** The listener gets the server's code and message, or -1 and message 1 on a network failure. */
	public void checkEmailCode(final Context ctx, String email, String code, final VerificationEmailListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("email", email);
		params.put("code", code);
		post(ctx, "checkEmailCode", params, new HttpTask.Callback() {
			@Override
			public void onResult(String result) {
				JSONObject json = parse(result);
				if (listener == null) {
					return;
				}
				if (json == null) {
					listener.onVerificationResult(-1, PopupMessages.getPopupMessage(ctx, 1));
				} else {
					listener.onVerificationResult(json.optInt("code", -1), json.optString("msg"));
				}
			}
		});
	}

	/** The account with this e-mail gets the new password when the code matches. */
	public void resetPassword(Context ctx, String email, String code, String password, HttpTask.Callback callback) {
		Map<String, Object> params = new HashMap<>();
		params.put("email", email);
		params.put("code", code);
		params.put("password", password);
		post(ctx, "resetPassword", params, callback);
	}

	public void sendFcmSwitch(Context ctx, int type, boolean isSwitch, int hourStart, int hourEnd) {
		Map<String, Object> params = new HashMap<>();
		params.put("type", type);
		params.put("isSwitch", isSwitch);
		params.put("hourStart", hourStart);
		params.put("hourEnd", hourEnd);
		params.put("uuid", LogUtil.getUuid(ctx));
		post(ctx, "fcmSwitch", params, null);
	}

	public void sendFcmToken(Context ctx, String token) {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("uuid", LogUtil.getUuid(ctx));
		post(ctx, "fcmToken", params, null);
	}

	/**
	 * One HttpTask per request, POST form (type 1). HttpTask answers on the looper of the thread
	 * that creates it, so a call from another thread creates it on the main thread.
	 */
	private static void post(final Context ctx, final String path, final Map<String, Object> params, final HttpTask.Callback callback) {
		final String baseUrl = ctx.getString(R.string.pop_server_url);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			new HttpTask().start(ctx, 1, baseUrl, path, params, false, callback);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					new HttpTask().start(ctx, 1, baseUrl, path, params, false, callback);
				}
			});
		}
	}

	/** The answer as JSON; null for "fail" or a body that is not JSON. */
	private static JSONObject parse(String result) {
		try {
			return new JSONObject(result);
		} catch (Exception e) {
			LogUtil.showLog("PopApi-parse-e:" + e.getMessage() + "-----result:" + result);
			return null;
		}
	}
}
