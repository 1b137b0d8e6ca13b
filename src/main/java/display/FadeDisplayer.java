package display;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Shows a loaded image with a fade-in of DURATION milliseconds.
 */
public class FadeDisplayer extends FadeInBitmapDisplayer {
	static final int DURATION = 500;

	public FadeDisplayer() {
		super(DURATION);
	}
}
