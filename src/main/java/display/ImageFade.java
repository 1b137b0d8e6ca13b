package display;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Fades a view in, as FadeDisplayer does.
 */
public final class ImageFade {
	private ImageFade() {
	}

	public static void fadeIn(ImageView view) {
		FadeInBitmapDisplayer.animate(view, FadeDisplayer.DURATION);
	}
}
