/*
 * A pair of callbacks through which ImageLoader delivers a decoded Bitmap or the failure drawable.
 */
package com.ixravel.xblive.tools.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ImageLoadingListener {
    public void onLoadingComplete(Bitmap loadedImage);
    public void onLoadFailed(Drawable errorDrawable);
}
