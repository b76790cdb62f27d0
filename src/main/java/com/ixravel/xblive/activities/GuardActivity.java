/*
 * Shows the guard purchase options and exclusive privileges together with the profile header of
 * the user whose id arrives in the "uid" intent extra. onCreate prepares shared badge layout
 * params and the dialog helper, then initView binds the views, shows a blocking loading dialog and
 * sends two independent GET requests that carry the session as a PHPSESSID query parameter. The
 * guard request fills the purchase list and the privilege grid. The user request fills the header
 * and closes the loading dialog. Tapping a grid cell opens a privilege dialog built from the list
 * that the guard response stored.
 */
package com.ixravel.xblive.activities;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.ExclusiveOrGuardAdapter;
import com.ixravel.xblive.adapter.MallGuardAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ExclusiveOrGuardModel;
import com.ixravel.xblive.entity.MallVipCardModel;
import com.ixravel.xblive.entity.MallVipModel;
import com.ixravel.xblive.entity.UserModel;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.ParamsTools;
import com.ixravel.xblive.view.CircleImageView;
import com.ixravel.xblive.view.LoadingDialog;
import com.ixravel.xblive.view.ScrollGridView;
import com.ixravel.xblive.view.ScrollListView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the click listener for the back button and the item listener for the
 * privilege grid, both wired in initListener.
 */
public class GuardActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
    public static final String BUY_GUARD_TYPE_SILIVER = "siliver";
    public static final String BUY_GUARD_TYPE_GOLD = "gold";
    public static final String BUY_GUARD_TYPE_PLATINUM = "platinum";

    RequestParams params;
	UserModel hoster;
	JSONObject goldJson;
	JSONObject silverJson;
	JSONObject platinumJson;
	ImageView back;
	CircleImageView img;
    TextView tv_name;
    TextView tv_sign;
    ImageView iv_vip_type;
	ScrollListView listv_mall_guard;
	ScrollGridView gridv_guard_exclusive;
	LinearLayout level_view;
    private String uid;
	/**
	 * Shared by every level badge that getUserInfo creates; one instance is reused for all three.
	 */
	LinearLayout.LayoutParams layoutParams;
	String buyType;
	String buyTime;
	/**
	 * Stays up until the user-info request finishes, on success or failure; the guard request
	 * never touches it.
	 */
	LoadingDialog dialog;
    private DialogTools dialogTools;
    /**
     * Privilege entries from the guard response; null until that request returns code 0, and
     * onItemClick indexes it by grid position.
     */
    private List<ExclusiveOrGuardModel> exclusiveOrGuardModels;
    /**
     * Used only for the privilege icon in the item dialog, so that icon shows the same placeholder
     * while loading, on an empty URI and on failure.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.wpdedaoju_zanwuxianshi)// 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.wpdedaoju_zanwuxianshi)// 设置图片加载或解码过程中发生错误显示的图片
            .showImageOnLoading(R.drawable.wpdedaoju_zanwuxianshi)// 在开始下载前就显示的默认图片
            .considerExifParams(true)// 启用EXIF和JPEG图像格式
            .imageScaleType(ImageScaleType.EXACTLY)// 该属性表示更加严格得按照原始大小进行缩放，在ImageView里面显示的图片会按照在BitmapFactory.Options里面设置的大小精确缩放。
            .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
            .build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_guard_view);
        MethodTools.initSystemBar(this);
		// Wrap-content size with an 8 px right margin, so the badges added in getUserInfo sit in a
		// row with a gap after each one.
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 8, 0);
        dialogTools = new DialogTools(this);
		initView();
		initListener();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.iv_back);
		img = (CircleImageView) findViewById(R.id.iv_user_img);
        tv_name = (TextView) findViewById(R.id.tv_user_nickname);
        iv_vip_type = (ImageView) findViewById(R.id.iv_user_vip);
		tv_sign = (TextView) findViewById(R.id.tv_user_sign);
        level_view = (LinearLayout) findViewById(R.id.user_level_view);
		listv_mall_guard = (ScrollListView) findViewById(R.id.listv_mall_guard);
		gridv_guard_exclusive = (ScrollGridView) findViewById(R.id.gridv_guard_exclusive);
		dialog = new LoadingDialog(this, R.style.load_dialog);
		// Not cancelable, so the back key cannot close the spinner before the user info arrives.
		dialog.setCancelable(false);
		dialog.show();
		// Both requests are in flight at once, and their callbacks may arrive in either order.
		initGuardInfo();
        // The guard callback reads the uid field when its response arrives, not when the request
        // is sent.
        uid = getIntent().getStringExtra("uid");
        getUserInfo(uid);
	}

	/**
	 * 获取购买守护信息
	 */
	private void initGuardInfo() {
        // No extra params, so the only query argument is the session id appended to the URL.
        HttpUtils.getJSON(this, NetWorkInfo.mall_guard_url + "?PHPSESSID="
                + AppData.sessionID, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    // Any nonzero code is dropped without a message, and the list and grid keep no
                    // adapter.
                    if (code == 0) {
                        String data = response.getString("data");
                        // fastjson maps the data string onto the card model: its config list feeds
                        // the purchase list, together with the uid, and its right list feeds the
                        // grid.
                        MallVipCardModel mallVipCardModel = JSON.parseObject(data, MallVipCardModel.class);
                        List<MallVipModel> mallVipModels = mallVipCardModel.getConfigList();
                        MallGuardAdapter mallVipAdapter = new MallGuardAdapter(GuardActivity.this, mallVipModels, uid);
                        listv_mall_guard.setAdapter(mallVipAdapter);

                        exclusiveOrGuardModels = mallVipCardModel.getRightList();
                        ExclusiveOrGuardAdapter exclusiveOrGuardAdapter = new ExclusiveOrGuardAdapter(GuardActivity.this, exclusiveOrGuardModels);
                        gridv_guard_exclusive.setAdapter(exclusiveOrGuardAdapter);
                        // Pressed grid cells are highlighted in this fixed colour instead of the
                        // default selector.
                        gridv_guard_exclusive.setSelector(new ColorDrawable(Color.parseColor("#dbdbdb")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
	}

	private void initListener() {
		back.setOnClickListener(this);
        gridv_guard_exclusive.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered here, so every other id falls through.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	

	private void getUserInfo(String uid) {
		// Example: with uid "42" the final URL is user_info_url + "42?PHPSESSID=" + session +
		// "&type=1".
		String url = NetWorkInfo.user_info_url + uid;
		RequestParams params = new RequestParams();
		HttpUtils.getJSON(this, url + "?PHPSESSID=" + AppData.sessionID
				+ "&type=1", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					// Dismissed before the code is checked, so the spinner closes for error codes
					// as well as success.
					dialog.dismiss();
					if (code == 0) {
					    hoster = (UserModel) JsonUtil.jsonToBean(
                                response.getJSONObject("data")
                                        .toString(), UserModel.class);
                        ImageLoader.getInstance().displayImage(
                                MethodTools.initUrl(hoster.getAvatar()), img);
						iv_vip_type.setImageResource(MethodTools.getVipRes(hoster.getVipLevel()));
						tv_name.setText(hoster.getNickName());
						tv_sign.setText(hoster.getSignature());
                        // The anchor, rich and fans badges are appended in that order; each
                        // successful call adds three new views and removes none.
                        ImageView iv_anchor = new ImageView(GuardActivity.this);
                        iv_anchor.setImageResource(MethodTools.getAnchorRes(hoster.getAnchorLevel()));
                        iv_anchor.setLayoutParams(layoutParams);
                        level_view.addView(iv_anchor);
                        ImageView iv_richer = new ImageView(GuardActivity.this);
                        iv_richer.setImageResource(MethodTools.getFhRes(hoster.getRicherLevel()));
                        iv_richer.setLayoutParams(layoutParams);
                        level_view.addView(iv_richer);
                        ImageView iv_fan = new ImageView(GuardActivity.this);
                        iv_fan.setImageResource(MethodTools.getFansRes(hoster.getFansLevel()));
                        iv_fan.setLayoutParams(layoutParams);
                        level_view.addView(iv_fan);
					} else {
						// For a nonzero code the server's "info" text is shown as a toast.
						ParamsTools.getTools().toastMsg(GuardActivity.this,response.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// A network or HTTP failure also closes the spinner, then tells the user the
				// profile could not be loaded.
				dialog.dismiss();
				new MyToast(GuardActivity.this, "获取用户信息失败").show();
			}
		});
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid adapter was built from this same list, so the clicked position maps directly to
        // its entry.
        ExclusiveOrGuardModel exclusiveOrGuardModel = exclusiveOrGuardModels.get(position);
        Dialog exclusiveDialog = dialogTools.displayPrivilege();
        ImageView exclusiveIcon = (ImageView) exclusiveDialog.findViewById(R.id.iv_right_icon);
        TextView exclusiveTitle = (TextView) exclusiveDialog.findViewById(R.id.tv_title);
        TextView exclusiveDescription = (TextView) exclusiveDialog.findViewById(R.id.textv_exclusive_description);
        // The stored img value is treated as a path relative to the rights config base URL.
        String avatarUrl = NetWorkInfo.app_rights_config_url + exclusiveOrGuardModel.getImg();
        ImageLoader.getInstance().displayImage(avatarUrl, exclusiveIcon, options);
        exclusiveTitle.setText(exclusiveOrGuardModel.getName());
        exclusiveDescription.setText(exclusiveOrGuardModel.getDesc());
    }
}
