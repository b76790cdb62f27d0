/*
 * Wraps Glide behind a lazily created singleton. Its overloads either load a path or drawable
 * resource into an ImageView, or decode an image to a Bitmap and hand it to an
 * ImageLoadingListener. Every method except displayImages first checks Util.isOnMainThread; when
 * the check fails, it does nothing and gives no callback. The variants differ in scaling
 * (fitCenter, centerCrop, a fixed override size), cross-fade, disk caching and an optional
 * transformation. The placeholder and error defaults use the same drawable.
 */
package com.ixravel.xblive.tools.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.util.Util;
import com.ixravel.xblive.R;

public class ImageLoader {

    /**
     * Both defaults point at the same drawable, so the three-argument displayImage overloads show
     * one image while loading and on failure.
     */
    private static final int DEFUALT_PLACEHOLDER = R.drawable.touxiang;
    private static final int DEFUALT_ERROR = R.drawable.touxiang;
    private static ImageLoader instance = null;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    private ImageLoader() {

    }

    /**
     * Only this overload applies a caller-supplied BitmapTransformation. drawError is used as the
     * placeholder and drawableError as the error image. No disk cache strategy is set here.
     */
    public void displayImage(Context mContext, String path, ImageView imageAware, BitmapTransformation mBitmapTransformation,int drawError,int drawableError) {
        if (Util.isOnMainThread()) {
            Glide.with(mContext)
                    .load(path)
                    .transform(mBitmapTransformation)
                    .placeholder(drawError)
                    .error(drawableError)
                    .into(imageAware);
        }
    }

    /**
     * fitCenter scales the whole image to fit inside the view and keeps its aspect ratio.
     * DiskCacheStrategy.ALL stores both the source and the resized result on disk.
     */
    public void displayImage(Context mContext, String path, ImageView imageAware, int drawError,int drawableError) {
        if (Util.isOnMainThread()) {
            Glide.with(mContext).load(path).placeholder(drawError)
                    .error(drawableError)
                    .crossFade()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageAware);
        }
    }

    /**
     * This always loads the fixed hongbao drawable and is the only method with no main-thread
     * check.
     */
    public void displayImages(Context mContext, ImageView imageAware) {
        Glide.with(mContext).load(R.drawable.hongbao)
                .into(imageAware);
    }

    public void displayImageNoPlaceholder(Context mContext, String path, ImageView imageAware) {
        if (Util.isOnMainThread()) {
            Glide.with(mContext).load(path)
                    .crossFade()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageAware);
        }
    }

    public void displayImage(Context mContext, String path, ImageView imageAware) {
        // Hands off to the five-argument Context overload, using the shared default drawables for
        // both the placeholder and the error image.
        displayImage(mContext, path, imageAware,DEFUALT_PLACEHOLDER, DEFUALT_ERROR);
    }

    public void displayImage(Activity mContext, String path, ImageView imageAware) {
        // An Activity argument still resolves to the same five-argument Context overload, so this
        // behaves the same as the Context version.
        displayImage(mContext, path, imageAware,DEFUALT_PLACEHOLDER, DEFUALT_ERROR);
    }

    /**
     * Still caches on disk with DiskCacheStrategy.ALL; it sets no placeholder, no error image and
     * no explicit scaling.
     */
    public void displayImageNoCache(Context mContext, String path, ImageView imageAware) {
        if (Util.isOnMainThread()) {
            Glide.with(mContext).load(path)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageAware);
        }
    }


    /**
     * override decodes at the given pixel size rather than the view's measured size; for example,
     * passing 200 and 200 yields a 200x200 result.
     */
    public void displayImageNoCache(Context mContext, String path, ImageView imageAware,int width,int height) {
        if (Util.isOnMainThread()) {
            Glide.with(mContext).load(path)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(width,height)
                    .into(imageAware);
        }
    }

    public void displayImagefitCenterNoCache(Context mContext, String path, ImageView imageAware) {
        if (Util.isOnMainThread()) {
            Glide.with(mContext).load(path)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter()
                    .into(imageAware);
        }
    }
    /**
     * centerCrop fills the view and trims whatever falls outside it, while fitCenter above
     * letterboxes the image instead.
     */
    public void displayImagecenterCropNoCache(Context mContext, String path, ImageView imageAware) {
        if (Util.isOnMainThread()) {
            Glide.with(mContext).load(path)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(imageAware);
        }
    }

    /**
     * Displays a drawable resource; errresID is shown only if that load fails.
     */
    public void displayImagecenterDrawable(Context mContext, int resID, int errresID, ImageView imageAware) {
        if (Util.isOnMainThread()) {
            Glide.with(mContext).load(resID)
                    .error(errresID)
                    .into(imageAware);
        }
    }

    /**
     * Decodes the image as a Bitmap into a SimpleTarget built with no size, so the image keeps its
     * original dimensions. The listener is not null-checked. Off the main thread, neither callback
     * ever fires.
     */
    public  void loadImage(Context mContext, final String path, final ImageLoadingListener listener){
        if (Util.isOnMainThread()) {
            Glide.with(mContext).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    listener.onLoadingComplete(resource);
                }
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // Only the drawable is passed on; the exception e is dropped.
                    listener.onLoadFailed(errorDrawable);
                }
            });
        }
    }
    /**
     * width and height go both to override and to the target, so centerCrop yields exactly that
     * box. For example, a 400x200 image with 100x100 is scaled by 0.5 to 200x100, and then its
     * middle 100x100 is kept.
     */
    public  void loadImage(Context mContext, final String path, int width, int height,int drawableError, final ImageLoadingListener listener){
        if (Util.isOnMainThread()) {
            Glide.with(mContext).load(path)
                    .asBitmap()
                    .error(drawableError)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(width,height)
                    .into(new SimpleTarget<Bitmap>(width,height) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    listener.onLoadingComplete(resource);
                }
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    listener.onLoadFailed(errorDrawable);
                }
            });
        }
    }
    /**
     * No size is given, so the target uses the source dimensions; drawableError is handed to the
     * listener's failure callback path.
     */
    public  void loadImage(Context mContext, final String path, int drawableError, final ImageLoadingListener listener){
        if (Util.isOnMainThread()) {
            Glide.with(mContext).load(path)
                    .asBitmap()
                    .error(drawableError)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    listener.onLoadingComplete(resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    listener.onLoadFailed(errorDrawable);
                }
            });
        }
    }

    /**
     * The size is set only on the target, with no override call, and that target size alone drives
     * centerCrop decoding.
     */
    public  void loadImage(Activity mContext, final String path,int width, int height,final ImageLoadingListener listener){
        if (Util.isOnMainThread()) {
            Glide.with(mContext).load(path).asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>(width,height) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    listener.onLoadingComplete(resource);
                }
                   @Override
                   public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    listener.onLoadFailed(errorDrawable);
                   }
            });
        }
    }

}
