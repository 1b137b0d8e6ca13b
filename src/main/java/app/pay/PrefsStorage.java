/*
 * Each accessor opens the same private preferences file. Missing keys read as "", 0 or false.
 * Writes use apply, so they are visible to reads at once and reach disk later.
 */
package app.pay;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's values, all in the "popuserinfo" preferences file. */
public final class PrefsStorage {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		// A missing key and a stored "" look the same; getUuid, for example, treats both as
		// absent.
		return prefs(context).getString(key, "");
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static int getInt(Context context, String key) {
		return prefs(context).getInt(key, 0);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}
}
