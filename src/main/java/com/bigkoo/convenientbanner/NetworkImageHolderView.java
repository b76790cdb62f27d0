/*
 * Supplies pages for a banner pager, where each page is one center-cropped ImageView showing an
 * ADContent's banner image. A tap parses extracontent as JSON and picks a screen by its "type"
 * field, and logged-out users are sent to phone login instead. Text that is not JSON, or that has
 * no type, is treated as a URL and opened in WebActivity along with the item's title.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixravel.xblive.activities.OneShopActivity;
import com.ixravel.xblive.activities.PhoneLogin;
import com.ixravel.xblive.activities.RechargeActivity;
import com.ixravel.xblive.activities.WebActivity;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ADContent;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.imageloader.ImageLoader;

import org.json.JSONObject;

public class NetworkImageHolderView implements CBPageAdapter.Holder<ADContent>{
    /**
     * Set by createView, so createView must run before UpdateUI, which loads the image into this
     * view and attaches its click listener.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(final Context context, final int position,final ADContent data) {
        ImageLoader.getInstance().displayImagecenterCropNoCache(context, MethodTools.initUrl(data.bannerurl),imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Empty extracontent makes the tap do nothing. The login check comes before the
                // type check, so a logged-out user goes to login for any parsed type, while an
                // unknown type for a logged-in user does nothing. Any JSON error, including a
                // missing type key, falls back to WebActivity; for example, a plain web address
                // fails to parse and is opened as a page.
                if (!TextUtils.isEmpty(data.extracontent)) {
                    try {
                        JSONObject jobj = new JSONObject(data.extracontent);
                        String type = jobj.getString("type");
                        if (!AppData.isLogined()) {
                            context.startActivity(new Intent(context,PhoneLogin.class));
                        }else if (type.equals("crowdfunded")) {
                            context.startActivity(new Intent(context,OneShopActivity.class));
                        }else if (type.equals("chargeaward")) {
                            context.startActivity(new Intent(context,RechargeActivity.class));
                        }
                    } catch (Exception e) {
                        Intent intent=new Intent(context,WebActivity.class);
                        intent.putExtra("url",MethodTools.initUrl( data.extracontent));
                        intent.putExtra("title", data.title);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }
}
