package image;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import event.AdsEventListener;

/**
 * Configuration of the image loader: a Universal Image Loader ImageLoaderConfiguration.
 */
public final class AdsConfig {
	final ImageLoaderConfiguration configuration;

	private AdsConfig(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * Builds the configuration; debugEnabled and testMode are applied in build().
	 */
	public static class AdsConfigBuilder {
		/** Writes UIL's debug logs. */
		public boolean debugEnabled;
		/** Loads one image at a time (a single loading thread). */
		public boolean testMode;

		private final ImageLoaderConfiguration.Builder builder;

		public AdsConfigBuilder(Context context) {
			builder = new ImageLoaderConfiguration.Builder(context);
		}

		/** Lower thread priority, and one cached size per image in memory. */
		public AdsConfigBuilder useDefaults() {
			builder.threadPriority(Thread.NORM_PRIORITY - 2);
			builder.denyCacheImageMultipleSizesInMemory();
			return this;
		}

		/** The listener names the disk-cache files of the loaded images. */
		public AdsConfigBuilder setListener(AdsEventListener listener) {
			builder.diskCacheFileNameGenerator(listener);
			return this;
		}

		/** Loads given no options keep their images in the memory and disk caches. */
		public AdsConfigBuilder enableTracking() {
			builder.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true).build());
			return this;
		}

		public AdsConfig build() {
			if (debugEnabled) {
				builder.writeDebugLogs();
			}
			if (testMode) {
				builder.threadPoolSize(1);
			}
			return new AdsConfig(builder.build());
		}
	}
}
