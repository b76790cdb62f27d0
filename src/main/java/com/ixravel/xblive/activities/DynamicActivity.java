/*
 * Fragment that inflates the dynamic layout, takes its host activity as context and attaches click
 * handlers to the type label, publish icon and list. A tap on the type label shows a short toast
 * and then drops a popup window below the label. The popup is created lazily on the first tap and
 * reused after that.
 */
package com.ixravel.xblive.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixravel.xblive.R;

/**
 * 动态
 * 
 */
public class DynamicActivity extends Fragment {
	TextView tv_top_Type;
	ImageView iv_publish;
	ListView lv_dynamic;
	Context context;
	private PopupWindow mPopupWindow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dynamic, container, false);
		initView(v);
		initListener();
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fragment onCreate runs before onCreateView, so context is already set when the listeners
		// built there use it.
		context = this.getActivity();
	}

	private void initView(View v) {
		tv_top_Type = (TextView) v.findViewById(R.id.tv_dynamic_type);
		iv_publish = (ImageView) v.findViewById(R.id.iv_dynamic_pub);
		lv_dynamic = (ListView) v.findViewById(R.id.lv_dynamic);
	}

	private void initListener() {
		tv_top_Type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "弹出", Toast.LENGTH_SHORT).show();
				// The first tap creates the popup. On later taps the existing popup is dismissed,
				// and the next line shows it again anchored below the label.
				getPopupWindowInstance();
				mPopupWindow.showAsDropDown(v);
			}
		});
		iv_publish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		lv_dynamic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	private void getPopupWindowInstance() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	// 创建popupWindow
	private void initPopuptWindow() {
		// 获取自定义布局文件的视图
		View popupWindow_view = LayoutInflater.from(context).inflate(
				R.layout.type_choose_window, null);
		// 创建PopupWindow实例，宽度与类型标签相同，高度自适应
		mPopupWindow = new PopupWindow(popupWindow_view,tv_top_Type.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The width comes from the label when the popup is first created, after layout, so it
		// matches the label. The true flag makes the popup focusable.
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.type_choose_window_bg));
	}

}
