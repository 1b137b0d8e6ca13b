package pop.api;

public final class LogFormatter {

	/** Appends each part to the builder and returns the same builder. */
	public static StringBuilder format(StringBuilder builder, Object... parts) {
		for (Object part : parts) {
			builder.append(part);
		}
		return builder;
	}
}
