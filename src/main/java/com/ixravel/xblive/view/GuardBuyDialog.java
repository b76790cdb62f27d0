/*
 * Builds a confirmation dialog that shows a user's avatar, VIP badge, nickname and three level
 * badges, with tip and content text and OK and cancel buttons. The whole layout is built in the
 * constructor, so the setters work right after construction and before show. The buttons do
 * nothing until listeners are set, and neither button dismisses the dialog by itself.
 */
package com.ixravel.xblive.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.UserModel;
import com.ixravel.xblive.tools.MethodTools;

/**
 *榜单购买守护
 */
public class GuardBuyDialog extends Dialog {

	// 取消,确定按钮
	Button btn_ok, btn_cancel;
	// 提示语,内容
	TextView tv_tip, tv_content;
	/**
	 * Source of every value shown in the header. It is read once, in setDialog.
	 */
	UserModel user;
	
	private Context context;

	/*
	 * 
	 * 构造,加载布局
	 */

	public GuardBuyDialog(Context context, UserModel user) {
		super(context, R.style.dialdlg);
		this.context = context;
		this.user = user;
		setDialog();
	}

	private void setDialog() {

		View view = LayoutInflater.from(context).inflate(
				R.layout.guard_buy_dialog, null);

		CircleImageView iv_head = (CircleImageView) view.findViewById(R.id.iv_user_img);
		// The avatar path goes through MethodTools.initUrl, and Universal Image Loader then loads
		// the image asynchronously into the view.
		ImageLoader.getInstance().displayImage(
				MethodTools.initUrl(user.getAvatar()), iv_head);

		ImageView iv_vip = (ImageView) view.findViewById(R.id.iv_user_vip);
		iv_vip.setImageResource(MethodTools.getVipRes(user.getVipLevel()));

		TextView tv_name = (TextView) view.findViewById(R.id.tv_user_nickname);
		tv_name.setText(user.getNickName());
		
		LinearLayout level_view = (LinearLayout) view.findViewById(R.id.user_level_view);
		
		// The badges are created in code and appended to level_view in this order: anchor, richer,
		// fans. Each image comes from a MethodTools lookup by level.
		ImageView iv_anchor = new ImageView(context);
		iv_anchor.setImageResource(MethodTools.getAnchorRes(user.getAnchorLevel()));
		level_view.addView(iv_anchor);

		ImageView iv_richer = new ImageView(context);
		iv_richer.setImageResource(MethodTools.getFhRes(user.getRicherLevel()));
		level_view.addView(iv_richer);

		ImageView iv_fan = new ImageView(context);
		iv_fan.setImageResource(MethodTools.getFansRes(user.getFansLevel()));
		level_view.addView(iv_fan);

		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		tv_tip = (TextView) view.findViewById(R.id.tv_dialog_tip);
		tv_content = (TextView) view.findViewById(R.id.tv_dialog_content);

		super.setContentView(view);
	}

	/**
	 * Replaces any earlier listener. The listener must dismiss the dialog itself if that is
	 * wanted.
	 */
	public void setOnPositiveListener(View.OnClickListener listener) {

		btn_ok.setOnClickListener(listener);
	}

	public void setOnNegativeListener(View.OnClickListener listener) {

		btn_cancel.setOnClickListener(listener);
	}

	public void setTipText(CharSequence text) {

		tv_tip.setText(text);
	}

	public void setContentText(CharSequence text) {

		tv_content.setText(text);
	}

}
