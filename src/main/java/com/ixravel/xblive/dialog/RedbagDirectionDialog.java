/*
 * Shows a dialog with a send button and a receive button, each of which only shows a short toast
 * naming its action when tapped. The dialog closes when the user touches outside it.
 */
package com.ixravel.xblive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.ixravel.xblive.R;
import com.ixravel.xblive.tools.CustomToast;

public class RedbagDirectionDialog extends Dialog implements View.OnClickListener {
	private Button getRedbag;
	private Button sendRedBag;
	private LayoutInflater mInflater;
	private View mView;
	private Context mContext;

	public RedbagDirectionDialog(Context context) {
		super(context, R.style.RedBagDialogStyle);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taps outside the dialog dismiss it, since neither button closes it.
		setCanceledOnTouchOutside(true);
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.dialog_direction_redbag, null);
		setContentView(mView);
		initView();
	}

	private void initView() {
		sendRedBag = (Button) mView.findViewById(R.id.dirwction_redbag_sendredbag);
		getRedbag = (Button) mView.findViewById(R.id.dirwction_redbag_getredbag);

		initViewOper();
	}

	private void initViewOper() {
		sendRedBag.setOnClickListener(this);
		getRedbag.setOnClickListener(this);
	}

	/**
	 * Both buttons share this handler and are told apart by view id; any other view does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dirwction_redbag_sendredbag:
			CustomToast.showToast("发红包");
			break;
		case R.id.dirwction_redbag_getredbag:
			CustomToast.showToast("收红包");

			break;

		default:
			break;
		}
	}

}
