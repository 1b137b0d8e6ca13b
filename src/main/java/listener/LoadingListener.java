package listener;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Listener of AdsManager.loadImage: Universal Image Loader's SimpleImageLoadingListener, whose
 * onLoadingComplete(uri, view, bitmap) subclasses override (bitmap is null for an empty uri).
 */
public abstract class LoadingListener extends SimpleImageLoadingListener {
}
