/*
 * Provides empty bodies for both ImageLoadingListener callbacks, so a subclass overrides only what
 * it needs.
 */
package com.ixravel.xblive.tools.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class BaseImageloadingListener implements ImageLoadingListener {
    @Override
    public void onLoadingComplete(Bitmap loadedImage) {

    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {

    }
}
