/*
 * Bottom-anchored, full-width purchase dialog where a radio choice of 30, 90, 180 or 360 days sets
 * the displayed price. The price passed in is the 30-day cost, and longer periods multiply it by
 * 3, 6 and 12. The constructor inflates the layout before reading views from it.
 */
package com.ixravel.xblive.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixravel.xblive.R;

public class DaysChooseDialog extends Dialog {

	Context context;

	View view;

	private Display display;

	RadioGroup rgDays;

	TextView tv_price;
	/**
	 * Cost of the 30-day option, used as the base for every other choice.
	 */
	Long price;

	public DaysChooseDialog(Context context, Long price) {
		super(context, R.style.dialdlg);
		this.context = context;
		this.price = price;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();

		// Must run before initData, because it inflates the view that initData searches for its
		// widgets.
		setDialog();

		this.initData();
	}

	private void initData() {
		tv_price = (TextView) view.findViewById(R.id.tv_cash_count);
		rgDays = (RadioGroup) view.findViewById(R.id.radio_group);

		// The change listener is only installed for a positive price. Otherwise the price text
		// keeps whatever the layout sets.
		if(price>0) {
			tv_price.setText(Html.fromHtml("<font color='#11B7F3'>" + price + "</font>聊币"));

			rgDays.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					switch (checkedId) {
						case R.id.rb_30_days:
							tv_price.setText(Html.fromHtml("<font color='#11B7F3'>" + price + "</font>聊币"));
							rgDays.check(checkedId);
							break;
						case R.id.rb_90_days:
							// Example: with a base price of 10, 90 days shows 30, 180 days shows
							// 60 and 360 days shows 120.
							tv_price.setText(Html.fromHtml("<font color='#11B7F3'>" + price * 3 + "</font>聊币"));
							rgDays.check(checkedId);
							break;
						case R.id.rb_180_days:
							tv_price.setText(Html.fromHtml("<font color='#11B7F3'>" + price * 6 + "</font>聊币"));
							rgDays.check(checkedId);
							break;
						case R.id.rb_360_days:
							tv_price.setText(Html.fromHtml("<font color='#11B7F3'>" + price * 12 + "</font>聊币"));
							rgDays.check(checkedId);
							break;
						default:
							break;
					}
				}
			});
		}
		// Selects 30 days by default. With a positive price this also fires the listener, which
		// shows the base price.
		rgDays.check(R.id.rb_30_days);

	}

	private void setDialog() {

		view = LayoutInflater.from(context).inflate(R.layout.mall_buy_dialog, null);

		// Gives the content at least the full display width, and the gravity below pins it to the
		// bottom-left corner of the screen.
		view.setMinimumWidth(display.getWidth());
		Window dialogWindow = getWindow();

		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;

		dialogWindow.setAttributes(lp);
		super.setContentView(view);
	}

}
