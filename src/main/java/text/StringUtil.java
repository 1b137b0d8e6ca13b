package text;

public final class StringUtil {

	/** The text as a String, so callers can both append it and concatenate it with "+". */
	public static String newBuilder(String text) {
		return new StringBuilder(text).toString();
	}
}
