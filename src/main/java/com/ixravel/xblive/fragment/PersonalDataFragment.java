/*
 * Shows a user's profile: gender, birthday, location, family, last public time and signature.
 * onCreate takes the uid from the host activity's intent, onCreateView inflates the layout and
 * posts the request, and onActivityCreated then binds the TextViews. The success callback writes
 * into those views, so it relies on that binding being done before the response arrives.
 */
package com.ixravel.xblive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.AnchorDataBean;
import com.ixravel.xblive.entity.Badge;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.Test;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @description: 资料展示，个人中心
 */
public class PersonalDataFragment extends Fragment {
		private TextView tvSex,tvBirth,tvLocation,tvFamily,tvLastTime,signature;
		private AnchorDataBean adBean;
		private List<Badge> badges;
		View view;
		/**
		 * 用户Id
		 */
		private String uid = null;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getActivity().getIntent();
		uid = intent.getStringExtra("uid");
	}

	@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			view = inflater.inflate(R.layout.personal_data, null);
			getDataInfo();
			return view;
		}
		/**
		 * 获取主播资料
		 */
		private void getDataInfo() {
			RequestParams params = new RequestParams();
			params.put("uid",uid);
			HttpUtils.postJsonObject(NetWorkInfo.get_anchordata_url+"?PHPSESSID="+AppData.sessionID,params,new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						// Only the "data" object of the response is mapped into the bean.
						adBean = (AnchorDataBean) JsonUtil.jsonToBean(response.getJSONObject("data").toString(),AnchorDataBean.class);
						// An empty signature shows placeholder text instead of a blank line; a
						// null signature throws here, and the catch below then leaves every field
						// unset.
						if (adBean.signature.length()<1){
							signature.setText("主人太懒，什么都没写");
						}else {
							signature.setText(""+adBean.signature);
						}

						// Only the string "1" shows 男; every other value shows 女, and a null
						// gender throws into the catch.
						if (adBean.gender.equals("1")){
							tvSex.setText("男");
						}else {
							tvSex.setText("女");
						}
						// birthday must be a numeric string for Long.parseLong. The text from
						// Test.getDateToString is split on 年 and only the second piece is shown,
						// so text without 年 throws at bth[1].
						String[] bth = Test.getDateToString(Long.parseLong(adBean.birthday)).split("年");
						tvBirth.setText(""+bth[1]);
						tvLocation.setText(""+adBean.location);
						tvFamily.setText(""+adBean.familyName);
						tvLastTime.setText(""+adBean.publicTime);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
				}
			});
		}

		@Override
		public void onActivityCreated(@Nullable Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Binding happens here, after the request was sent in onCreateView, so these views
			// must be set before onSuccess runs.
			initView();
		}

		private void setTextView() {

		}

		/**
		 * 资料展示
		 */
		private void initView() {
			tvSex= (TextView) view.findViewById(R.id.fg_anchor_perdata_tv_sex);
			tvBirth= (TextView) view.findViewById(R.id.fg_anchor_perdata_tv_birthday);
			tvLocation= (TextView) view.findViewById(R.id.fg_anchor_perdata_tv_address);
			tvFamily= (TextView) view.findViewById(R.id.fg_anchor_perdata_tv_family);
			tvLastTime= (TextView) view.findViewById(R.id.fg_anchor_perdata_tv_lasttime);
			signature = (TextView) view.findViewById(R.id.anchor_home_autograph);
		}


}
