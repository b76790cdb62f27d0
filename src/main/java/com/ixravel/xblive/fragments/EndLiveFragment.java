package com.ixravel.xblive.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.interfaces.OnEndLiveListener;

/**
 * 关播界面: audience count and income of the finished show, with "back" (onEndLive) and "watch as
 * audience" (onAnchorToAudiencr). setEndMsg may come before the view exists; the figures are kept
 * and shown once it is created.
 */
public class EndLiveFragment extends Fragment implements View.OnClickListener {
	private OnEndLiveListener mOnEndLiveListener;
	private String audience = "0";
	private String income = "0";
	private TextView tv_audience, tv_income;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.endlive_fragment, container, false);
		tv_audience = (TextView) view.findViewById(R.id.tv_end_audience);
		tv_income = (TextView) view.findViewById(R.id.tv_end_income);
		view.findViewById(R.id.btn_end_back).setOnClickListener(this);
		view.findViewById(R.id.btn_to_audience).setOnClickListener(this);
		showEndMsg();
		return view;
	}

	public void setOnEndLiveListener(OnEndLiveListener listener) {
		mOnEndLiveListener = listener;
	}

	public void setEndMsg(String audience, String income) {
		this.audience = audience;
		this.income = income;
		if (tv_audience != null) {
			showEndMsg();
		}
	}

	private void showEndMsg() {
		tv_audience.setText(audience);
		tv_income.setText(income);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_end_back:
			mOnEndLiveListener.onEndLive();
			break;
		case R.id.btn_to_audience:
			mOnEndLiveListener.onAnchorToAudiencr();
			break;
		}
	}
}
