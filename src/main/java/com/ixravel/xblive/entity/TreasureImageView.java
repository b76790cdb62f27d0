/*
 * Supplies page views for a ConvenientBanner adapter: createView builds a stretched ImageView and
 * keeps it, then UpdateUI loads that page's string into the same view.
 */
package com.ixravel.xblive.entity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import com.bigkoo.convenientbanner.CBPageAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.tools.MethodTools;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TreasureImageView implements CBPageAdapter.Holder<String> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    /**
     * Depends on createView having run first, since imageView is null before that. The position is
     * not read, and the string passes through MethodTools.initUrl before loading.
     */
    @Override
    public void UpdateUI(Context context, int position, String data) {
        ImageLoader.getInstance().displayImage(MethodTools.initUrl(data), imageView, AppData.options);
    }
}
