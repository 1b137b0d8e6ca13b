/*
 * Maps the numbers 1 to 12 to localized message strings from the app's resources. The Context is
 * needed only to resolve those strings. Any other code yields null.
 */
package app.pay;

import android.content.Context;

import com.c.sdk.R;

public final class PopupMessages {
	/**
	 * A font asset path kept as a public static field. Nothing in this class reads it.
	 */
	public static String fontPath = "fonts/ITCAVANTGARDESTD-DEMI.OTF";
	public static String getPopupMessage(Context context, int code) {
		if(1 == code)
			return context.getString(R.string.pop_network_anomaly);
		else if(2 == code)
			return context.getString(R.string.pop_no_right_email_address);
		else if(3 == code)
			return context.getString(R.string.pop_no_right_password);
		else if(4 == code)
			return context.getString(R.string.pop_success);
		else if(5 == code)
			return context.getString(R.string.pop_request_fail);
		else if(6 == code)
			return context.getString(R.string.pop_no_suitable_browser_installed);
		else if(7 == code)
			return context.getString(R.string.pop_not_download);
		else if(8 == code)
			return context.getString(R.string.pop_download);
		else if(9 == code)
			return context.getString(R.string.pop_waiting);
		else if(10 == code)
			return context.getString(R.string.pop_no_match_password);
		else if(11 == code)
			return context.getString(R.string.pop_no_password_length);
		else if(12 == code)
			return context.getString(R.string.pop_no_verification_code);
		// Reached for any code outside 1 to 12, including 0 and negative values. Callers receive
		// null rather than a message.
		return null;
	}
}
