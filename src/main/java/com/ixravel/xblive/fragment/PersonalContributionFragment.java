/*
 * Fetches the fan ranking for the user whose uid the host activity's intent carries, and prepares
 * a ViewPager for it. onCreate reads the uid, then onCreateView inflates the layout, looks up the
 * pager and posts the request. On success the data.data array becomes the frbs list, a fragment
 * list backs a new pager adapter, and one margined ImageView is built per fragment.
 */
package com.ixravel.xblive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.MyFragmentPagerAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.FansRinkingBean;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.NetWorkInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人贡献值界面
 */
public class PersonalContributionFragment extends Fragment {
	ImageView iv;
	private View view;
	private ViewPager fg_anchor_perdata_pager;
	private ArrayList<Fragment> fragments;
	private LinearLayout.LayoutParams p;
	private List<FansRinkingBean> frbs;
	private List<List<FansRinkingBean>> frbsns;
	private List<ImageView> imgs;
	String uid = null;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Intent intent = getActivity().getIntent();
		// Stays null when the intent has no "uid" extra.
		uid = intent.getStringExtra("uid");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.personal_contribution, null);
		// initView must come first, because the response callback sets the adapter on the pager it
		// looks up.
		initView();
		initData();
		return view;
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.put("uid",uid);
		// The session id travels as a PHPSESSID query parameter, while the uid goes in the posted
		// params.
		HttpUtils.postJsonObject(NetWorkInfo.get_fansranking_url+"?PHPSESSID="+AppData.sessionID,params,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// The ranking sits two levels deep, under data and then data again; a missing
					// key throws JSONException, which is printed and leaves the pager without an
					// adapter.
					frbs=JsonUtil.jsonToBeanArray(response.getJSONObject("data").getJSONArray("data").toString(),FansRinkingBean.class);
					fragments=new ArrayList<>();
					fg_anchor_perdata_pager.setAdapter(new MyFragmentPagerAdapter(getFragmentManager(),fragments));
						imgs=new ArrayList<>();
						// iv and p are fields reused on each pass, so after the loop they hold
						// only the last view and its params.
						for (int i = 0; i < fragments.size(); i++) {
							iv = new ImageView(getActivity());
							p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							// leftMargin is in pixels, so the 12 gap is not scaled by screen
							// density.
							p.leftMargin = 12;
							iv.setLayoutParams(p);
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});

	}

	private void initView() {
		fg_anchor_perdata_pager = (ViewPager) view.findViewById(R.id.fg_anchor_perdata_pager);
	}
}
