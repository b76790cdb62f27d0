/*
 * Shows one family's profile. It requests the family whose id is in the familyId intent extra,
 * then fills in the logo, short name, name, founding date, member count, member list and creator
 * header. onCreate builds the image options and calls initView before initData, because initView
 * creates the loading dialog and header views the request callbacks use. With no network, a toast
 * appears and the dialog closes without a request. Tapping the creator header opens
 * PersonalActivity with the creator's uid.
 */
package com.ixravel.xblive.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.FamilyDetailAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.Family;
import com.ixravel.xblive.entity.LiveUser;
import com.ixravel.xblive.entity.UserModel;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.view.CircleImageView;
import com.ixravel.xblive.view.LoadingDialog;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家族详情页面
 */
public class Family_Detail extends BaseActivity {

	ImageButton ib_return;
	ListView gridview;
	CircleImageView iv_family_logo;
	TextView tv_label, tv_name, tv_count, tv_date;
	View gridHeader;
	LayoutInflater inflater;
	/**
	 * Shown by initView and dismissed by the outcomes of initData. It cannot be closed by touching
	 * outside it.
	 */
	LoadingDialog loadDialg;
	List<LiveUser> members;
	Family family;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	View leader_view ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_detail_page);
		inflater = LayoutInflater.from(this);
		imageLoader = ImageLoader.getInstance();
		// The member list adapter receives these options. RGB_565 stores two bytes per pixel
		// instead of four, and the placeholders cover loading, empty URIs and failures.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.square_error)
				// 设置uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.square_error) // 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnLoading(R.drawable.square_default).imageScaleType(ImageScaleType.EXACTLY)
				.considerExifParams(true) // 考虑图片的EXIF信息
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		initView();
		initData();
	}

	private void initData() {
		// Offline, no request is sent: a toast is shown and the dialog closes, leaving the page
		// empty.
		if (!NetworkState.isNetWorkConnected(this)) {
			new MyToast(this, this.getString(R.string.network_not_used)).show();
			loadDialg.dismiss();
		} else {
			// The family id is a path segment and the session id is in the query string, so params
			// stays empty.
			String requestUrl = NetWorkInfo.family_url + "/"
					+ getIntent().getStringExtra("familyId") + "?PHPSESSID="
					+ AppData.sessionID;
			RequestParams params = new RequestParams();
			HttpUtils.getJSON(Family_Detail.this, requestUrl, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							try {
								int code = response.getInt("code");
								if (code == 0) {
									loadDialg.dismiss();
									JSONObject data = response.getJSONObject("data");
									// The familyInfo object maps onto Family, and its logo URL
									// passes through MethodTools.initUrl before loading.
									family = (Family) JsonUtil.jsonToBean(data.getJSONObject("familyInfo").toString(), Family.class);
									ImageLoader
											.getInstance()
											.displayImage(MethodTools.initUrl(family.logo), iv_family_logo);
									tv_label.setText(family.shortName);
									tv_name.setText(family.name);
									// createTime is optional. When present, it must be a numeric
									// string, because Long.parseLong reads it before formatting.
									if(family.createTime != null)
										tv_date.setText("成立时间：" + MethodTools.getDateToString(Long.parseLong(family.createTime)));
									//设置成员列表
									members = JsonUtil.jsonToBeanArray(data.getJSONArray("familyMembers").toString(), LiveUser.class);
									// The count is the number of entries in familyMembers.
									tv_count.setText(members.size() + "");
									gridview.setAdapter(new FamilyDetailAdapter(Family_Detail.this, members, imageLoader, options));
									//创建者
									final UserModel user = (UserModel) JsonUtil.jsonToBean(data.getJSONObject("familyCreatorInfo").toString(), UserModel.class);
									// Header widgets are looked up in gridHeader, not the
									// activity. This local tv_name hides the field that holds the
									// family name.
									CircleImageView head = (CircleImageView) gridHeader.findViewById(R.id.iv_user_img);
									imageLoader.displayImage(MethodTools.initUrl(user.getAvatar()), head);
									TextView tv_name = (TextView) gridHeader.findViewById(R.id.tv_user_nickname);
									tv_name.setText(user.getNickName());
									LinearLayout level_view = (LinearLayout) gridHeader.findViewById(R.id.user_level_view);
									// Adds icons for the anchor, richer and fans levels into the
									// header's level row.
									MethodTools.add_personal_Level_icons(Family_Detail.this, level_view, 
											user.getAnchorLevel(), user.getRicherLevel(), user.getFansLevel());
									// The listener is attached only after data arrives, so taps on
									// the header before then do nothing.
									leader_view.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(Family_Detail.this, PersonalActivity.class);
											intent.putExtra("uid", user.getUid());
											startActivity(intent);
										}
									});
								} else {
									// A non-zero code shows the server's info text as a toast.
									loadDialg.dismiss();
									new MyToast(Family_Detail.this, response.getString("info")).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								java.lang.Throwable throwable,
								org.json.JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							// On this failure the dialog closes and the page stays unfilled.
							loadDialg.dismiss();
						}
					});
		}
	}

	private void initView() {
		ib_return = (ImageButton) findViewById(R.id.ib_return);
		iv_family_logo = (CircleImageView) findViewById(R.id.iv_family_logo);
		tv_label = (TextView) findViewById(R.id.tv_family_label);
		tv_name = (TextView) findViewById(R.id.tv_family_name);
		tv_count = (TextView) findViewById(R.id.tv_family_count);
		tv_date = (TextView) findViewById(R.id.tv_family_date);
		
		// Inflated with no parent because ListView.addHeaderView attaches it below.
		gridHeader = LayoutInflater.from(this).inflate(R.layout.family_anchor_list_header, null);
		gridview = (ListView)findViewById(R.id.grid_family_ancher);
		// No dividers and a transparent selector, so rows show no press highlight.
		gridview.setDividerHeight(0);
		// The header is added before any adapter is set, since setAdapter only runs in the
		// response callback. Passing false keeps the header from being selectable as a list item.
		gridview.addHeaderView(gridHeader,null,false);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		leader_view = gridHeader.findViewById(R.id.family_leader_view);
		loadDialg = new LoadingDialog(this, R.style.load_dialog);
		loadDialg.setCanceledOnTouchOutside(false);
		loadDialg.show();
		ib_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Family_Detail.this.finish();
			}
		});
	}
}
