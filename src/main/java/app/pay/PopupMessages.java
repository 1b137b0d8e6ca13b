package app.pay;

import android.content.Context;

import com.c.sdk.R;

public final class PopupMessages {
	public static String fontPath = "fonts/ITCAVANTGARDESTD-DEMI.OTF";
	public static String getPopupMessage(Context context, int i) {
		// Maps message codes 1 to 12 to localized strings from the app resources; any other code
		// returns null, so callers must check before display.
		if(1 == i)
			return context.getString(R.string.pop_network_anomaly);
		else if(2 == i)
			return context.getString(R.string.pop_no_right_email_address);
		else if(3 == i)
			return context.getString(R.string.pop_no_right_password);
		else if(4 == i)
			return context.getString(R.string.pop_success);
		else if(5 == i)
			return context.getString(R.string.pop_request_fail);
		else if(6 == i)
			return context.getString(R.string.pop_no_suitable_browser_installed);
		else if(7 == i)
			return context.getString(R.string.pop_not_download);
		else if(8 == i)
			return context.getString(R.string.pop_download);
		else if(9 == i)
			return context.getString(R.string.pop_waiting);
		else if(10 == i)
			return context.getString(R.string.pop_no_match_password);
		else if(11 == i)
			return context.getString(R.string.pop_no_password_length);
		else if(12 == i)
			return context.getString(R.string.pop_no_verification_code);
		return null;
	}
}
