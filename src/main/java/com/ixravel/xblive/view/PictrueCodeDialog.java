/*
 * Builds the captcha dialog in code: a title, a one-line input with the captcha image beside it,
 * and an OK button. loadCode runs from the constructor and again on every tap of the image. It
 * posts to the id endpoint with the session id and, on a reply whose code is 0, hands the image
 * URL to ImageLoader. Callers attach their own handler with setOkClickListener and read getInput
 * and getUrl_id inside it. The dialog does not close or validate anything itself.
 */
package com.ixravel.xblive.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 图形验证码: asks the server for a captcha id (get_pic_code_url, reply data = id), shows the image
 * of that id (pic_code_url?captchaId=id) and takes the typed code. getUrl_id() stays empty until
 * the image has loaded. Tapping the image fetches a new one.
 */
public class PictrueCodeDialog extends Dialog {
	private final EditText mInput;
	private final ImageView mImage;
	private final Button mOk;
	/**
	 * Captcha id of the image now on screen. It is empty while a request is running or after a
	 * load failed, so a caller can tell that the typed code has no image to match.
	 */
	private String url_id = "";

	public PictrueCodeDialog(Context context) {
		super(context, R.style.dialdlg);
		// Sizes are in dp times density, so 16dp of padding is 32px at density 2.
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (16 * density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		// The dialog is at least three quarters of the screen width wide.
		root.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels * 3 / 4);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(8 * density);
		root.setBackground(bg);

		TextView title = new TextView(context);
		title.setText("请输入图形验证码");
		title.setTextColor(Color.BLACK);
		root.addView(title);

		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		mInput = new EditText(context);
		mInput.setSingleLine();
		// Zero width with weight 1 gives the input all the room left beside the fixed 100x40dp
		// image.
		row.addView(mInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		mImage = new ImageView(context);
		mImage.setScaleType(ImageView.ScaleType.FIT_XY);
		row.addView(mImage, new LinearLayout.LayoutParams((int) (100 * density), (int) (40 * density)));
		root.addView(row);

		mOk = new Button(context);
		mOk.setText("确定");
		root.addView(mOk);
		setContentView(root);

		mImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadCode();
			}
		});
		loadCode();
	}

	private void loadCode() {
		// Cleared before the request so an old id is never paired with the new image.
		url_id = "";
		HttpUtils.postJsonObject(NetWorkInfo.get_pic_code_url + "?PHPSESSID=" + AppData.sessionID, new RequestParams(),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						// A reply with any other code, or with no code, leaves the current image
						// shown and the id empty.
						if (response.optInt("code", -1) != 0) {
							return;
						}
						final String id = response.optString("data");
						String url = NetWorkInfo.pic_code_url + "?captchaId=" + id + "&PHPSESSID=" + AppData.sessionID;
						ImageLoader.getInstance().displayImage(url, mImage, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// The id is stored only after the image has been displayed, so a
								// failed image load keeps it empty.
								url_id = id;
							}
						});
					}
				});
	}

	public String getInput() {
		// Surrounding spaces are removed.
		return mInput.getText().toString().trim();
	}

	public String getUrl_id() {
		return url_id;
	}

	public void setOkClickListener(View.OnClickListener listener) {
		mOk.setOnClickListener(listener);
	}
}
