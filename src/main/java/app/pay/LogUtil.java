package app.pay;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LogUtil {

	/** Set by SDKApi.sdkInit; PayStorage reports payments through it. */
	private static Context context;

	public static void showLog(String msg) {
		Log.d("SDK", msg);
	}

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context appContext) {
		context = appContext;
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static String getUserAccount(Context context) {
		return PrefsStorage.getString(context, "game_account");
	}

	/** A device id made on first use and kept in the prefs. */
	public static String getUuid(Context context) {
		String uuid = PrefsStorage.getString(context, "popuuid");
		if (isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			PrefsStorage.putString(context, "popuuid", uuid);
		}
		return uuid;
	}

	/** A JSON array of objects as a list of maps; null when the text is not such an array. */
	public static List<Map<String, Object>> parseJsonList(String json) {
		try {
			JSONArray array = new JSONArray(json);
			List<Map<String, Object>> list = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Map<String, Object> map = new HashMap<>();
				for (Iterator<String> keys = object.keys(); keys.hasNext();) {
					String key = keys.next();
					map.put(key, object.get(key));
				}
				list.add(map);
			}
			return list;
		} catch (Exception e) {
			showLog("parseJsonList-e:" + e.getMessage());
			return null;
		}
	}

	/** The stored Facebook friends (a JSON array of {id, name}) as AccountSession keeps them. */
	public static List<Map<String, Object>> parseFriends(String json) {
		return parseJsonList(json);
	}
}
