package app.pay;

// Rate limit: stores the timestamp of the last call
public final class ThrottleGuard
{
	// Returns true if the previous call was at most 10000 milliseconds ago
	public static synchronized boolean isRapidRepeat()
	{
		long currentTime = System.currentTimeMillis();
		final boolean rapidRep = (currentTime - lastCallTime) <= 10000;
		// Updated on every call, including rapid ones; the first call returns false since
		// lastCallTime starts at 0.
		lastCallTime = currentTime;
		return rapidRep;
	}

	// holds the time of latest function call
	public static long lastCallTime;
}
