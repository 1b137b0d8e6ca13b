package image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import display.FadeDisplayer;

/**
 * Options of one load: a Universal Image Loader DisplayImageOptions.
 */
public final class ImageOptions {
	final DisplayImageOptions options;

	public ImageOptions(Builder builder) {
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(builder.cacheInMemory)
				.cacheOnDisk(builder.cacheOnDisk)
				.resetViewBeforeLoading(builder.resetViewBeforeLoading)
				.displayer(builder.displayer)
				.build();
	}

	/**
	 * The option values; displayer must be set.
	 */
	public static class Builder {
		public boolean cacheInMemory;
		public boolean cacheOnDisk;
		public boolean resetViewBeforeLoading;
		public FadeDisplayer displayer;
	}
}
