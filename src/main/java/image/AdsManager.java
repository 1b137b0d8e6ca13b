package image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import listener.LoadingListener;

/**
 * Loads images into views through Universal Image Loader's ImageLoader.
 */
public final class AdsManager {
	private static final AdsManager instance = new AdsManager();

	private AdsManager() {
	}

	public static AdsManager getInstance() {
		return instance;
	}

	public boolean isInitialized() {
		return ImageLoader.getInstance().isInited();
	}

	/** Only the first call configures the loader; later ones are ignored by UIL. */
	public void init(AdsConfig config) {
		ImageLoader.getInstance().init(config.configuration);
	}

	/**
	 * Shows uri in view. Null options use the configuration's default options. An empty uri
	 * clears the view and reports a null bitmap to the listener.
	 */
	public void loadImage(String uri, ImageView view, ImageOptions options, LoadingListener listener) {
		ImageLoader.getInstance().displayImage(uri, view,
				options == null ? null : options.options, listener);
	}
}
