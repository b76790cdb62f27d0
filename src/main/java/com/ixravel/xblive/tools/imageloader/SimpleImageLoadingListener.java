package com.ixravel.xblive.tools.imageloader;

/**
 * Simple implementation of {@link com.ixravel.xblive.tools.imageloader.ImageLoadingListener ImageLoadingListener}.
 * Empty realization.
 *
 */
public abstract class SimpleImageLoadingListener extends BaseImageloadingListener {

}
