// Stand-in for NiceVideoPlayer (not served): the controller layer, showing the cover image and the title.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Lays out a centre-cropped cover image that fills the view, with a title text on top; the image
 * loads through Glide, and setPlayerstyle ignores its argument.
 */
public class NiceVideoPlayerController extends FrameLayout {
    private final ImageView image;
    private final TextView title;

    public NiceVideoPlayerController(Context context) {
        super(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        title = new TextView(context);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setPlayerstyle(int style) {
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setImage(String url) {
        Glide.with(getContext()).load(url).into(image);
    }
}
