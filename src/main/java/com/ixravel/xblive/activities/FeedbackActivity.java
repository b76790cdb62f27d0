/*
 * Collects user feedback and posts it to a server: a category chosen in a grid, free text with a
 * live remaining-character counter, optional phone, email and QQ fields, and images taken from the
 * album or camera. Images arrive through onActivityResult into listBitmaps, which the image grid
 * adapter displays; on submit, commitFeedback writes the first three to JPEG files and sends them
 * with the text as pic1 to pic3. A background thread reads the log content and passes it to the
 * main thread through a Handler, so it can be attached as "log". Submitting needs a login;
 * otherwise PhoneLogin opens for a result, and a successful login marks this activity's own result
 * OK.
 */
package com.ixravel.xblive.activities;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.tools.FileUtils;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.FeedbackImgAdapter;
import com.ixravel.xblive.adapter.FeedbackTypeListAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.ParamsTools;
import com.ixravel.xblive.view.DrawableCenterTextView;
import com.ixravel.xblive.view.LoginTipDialog;
import com.ixravel.xblive.view.ScrollGridView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener both for views in its own layout and for views inside the
 * image-source and helpdesk dialogs, so onClick has to handle ids from all of them.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageButton ib_feedback_return;
	private ScrollGridView gridv_feedback_type, gv_feedback_img;
	private EditText et_feedback_edit, editv_feedback_mobile, editv_feedback_email, editv_feedback_qq;
	private TextView textv_word_number, textv_cancel_dialog, textv_helpdesk_hotline, textv_helpdesk_qq2;
	private TextView tv_album_selected, tv_album_camera, tv_cancel;
	/**
	 * Only drives the displayed counter; nothing here blocks longer text, so the count can go
	 * negative (210 characters shows -10).
	 */
	private int MAX_WORD_NUMBER = 200;
	private FeedbackImgAdapter feedbackImgAdapter;
	/**
	 * Request codes that onActivityResult uses to tell the returning activities apart.
	 */
	private static final int SELECT_IMG_ALBUM = 0;
	private static final int SELECT_IMG_CAMERA = 1;
	private static final int SELECT_IMG_CUT = 2;
	private static final int LOGIN_BACK = 3;
	/**
	 * Directory for the JPEG files written by decodeToFile; it is set in onCreate before any image
	 * can be added.
	 */
	private String feedbackImgPath;
	private Bitmap myBitmap;
	private Button btn_feedback_commit;
	private FeedbackTypeListAdapter feedbackTypeListAdapter;
	/**
	 * The adapter receives this same list instance, so adding a bitmap and then calling
	 * notifyDataSetChanged is enough to show it.
	 */
	private List<Bitmap> listBitmaps = new ArrayList<Bitmap>();
	private Dialog dialog, dialogService;
	private DrawableCenterTextView btn_relation_service;
	private DialogTools dialogTools;
	LoginTipDialog loginDialog;
	/**
	 * Assigned only on the main thread by the Handler; it stays null until the first background
	 * read finishes.
	 */
	private String logContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		dialogTools = new DialogTools(this);
		// The directory is created up front so that decodeToFile can write into it later; the
		// result of mkdirs is not checked.
		feedbackImgPath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.feedback_img_save_path);
		File feedbackFile = new File(feedbackImgPath);
		if (!feedbackFile.exists()) {
			feedbackFile.mkdirs();
		}
		// initView must run before initListener, because the listeners attach to the views it
		// looks up; initData creates the image adapter before any image result can arrive.
		initView();
		initListener();
		initData();
		setFeedbackTypeList();
		getLogContent();
	}

	private void initView() {
		ib_feedback_return = (ImageButton) findViewById(R.id.ib_feedback_return);
		gridv_feedback_type = (ScrollGridView) findViewById(R.id.gridv_feedback_type);
		et_feedback_edit = (EditText) findViewById(R.id.et_feedback_edit);
		textv_word_number = (TextView) findViewById(R.id.textv_word_number);
		gv_feedback_img = (ScrollGridView) findViewById(R.id.gv_feedback_img);
		editv_feedback_mobile = (EditText) findViewById(R.id.editv_feedback_mobile);
		editv_feedback_email = (EditText) findViewById(R.id.editv_feedback_email);
		editv_feedback_qq = (EditText) findViewById(R.id.editv_feedback_qq);
		btn_feedback_commit = (Button) findViewById(R.id.btn_feedback_commit);
		btn_relation_service = (DrawableCenterTextView) findViewById(R.id.btn_relation_service);
	}

	private void initListener() {
		ib_feedback_return.setOnClickListener(this);
		gv_feedback_img.setOnItemClickListener(this);
		btn_feedback_commit.setOnClickListener(this);
		btn_relation_service.setOnClickListener(this);
		et_feedback_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				int wordCount = content.length();
				if (wordCount >= 0) {
					// The remaining count is the limit minus the text length, e.g. 35 characters
					// shows 165.
					int count = MAX_WORD_NUMBER - wordCount;
					textv_word_number.setText(count + "");
				}
			}
		});
	}

	private void initData() {
		this.dialogTools = new DialogTools(this);
		this.feedbackImgAdapter = new FeedbackImgAdapter(this, listBitmaps);
		gv_feedback_img.setAdapter(feedbackImgAdapter);
	}

	/**
	 * The five labels are fixed here; commitFeedback sends the adapter's checked index, not the
	 * label, as "type".
	 */
	private void setFeedbackTypeList() {
		List<String> feedbackTypes = new ArrayList<String>();
		feedbackTypes.add("故障投诉");
		feedbackTypes.add("改善建议");
		feedbackTypes.add("内容需求");
		feedbackTypes.add("新手咨询");
		feedbackTypes.add("其他");
		feedbackTypeListAdapter = new FeedbackTypeListAdapter(this, feedbackTypes);
		gridv_feedback_type.setAdapter(feedbackTypeListAdapter);
	}

	protected void getImageFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, SELECT_IMG_ALBUM);
	}

	protected void getImageFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, SELECT_IMG_CAMERA);

	}

	/**
	 * Requests a square 1:1 crop at 600x600, writes it back to the same uri and also asks for the
	 * data inline; the result comes back under SELECT_IMG_CUT.
	 */
	protected void startPhotozoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, SELECT_IMG_CUT);
	}

	/**
	 * Decodes at full size, with no sampling and no MethodTools.comp step, unlike the album and
	 * camera paths in onActivityResult.
	 */
	public void saveMyBitmap(Uri originalUri) {
		myBitmap = decodeUriAsBitmap(originalUri);
		listBitmaps.add(myBitmap);
		feedbackImgAdapter.notifyDataSetChanged();
	}

	/**
	 * Each call creates a new file named from the directory path, the current milliseconds and
	 * ".jpg". On an IOException the File is still returned even if nothing was written.
	 */
	public File decodeToFile(Bitmap bitmap) {
		File picFile = new File(feedbackImgPath + System.currentTimeMillis() + ".jpg");
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(picFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return picFile;
	}
	
	private void commitFeedback() {
		int checkIndex = feedbackTypeListAdapter.getInitCheckIndex() ;
		String feedbackContent = et_feedback_edit.getText().toString();
		// Empty text ends in the toast in the else branch; whitespace-only text passes because it
		// is not trimmed.
		if (feedbackContent != null && !feedbackContent.equals("")) {
			// The sensitive-word check runs before the loading animation starts, so this early
			// return leaves no spinner showing.
			if(MethodTools.hasSensitive(FeedbackActivity.this, feedbackContent)){
				new MyToast(FeedbackActivity.this, "您输入的内容包含敏感词，请修改").show();
				return;
			}
			String mobile = editv_feedback_mobile.getText().toString().trim();
			String email = editv_feedback_email.getText().toString().trim();
			String qq = editv_feedback_qq.getText().toString().trim();
			dialogTools.displayLoadingAnim(true);
			// The session is passed as a query parameter rather than as a form field.
			String url = NetWorkInfo.feedback_url + "?PHPSESSID=" + AppData.sessionID;
			RequestParams params = new RequestParams();
			// Only indices 0 to 2 map to pic1, pic2 and pic3; any further bitmaps are not sent.
			// Each submit writes fresh files.
			for (int i = 0; i < listBitmaps.size(); i++) {
				if (i == 0) {
					try {
						params.put("pic1", decodeToFile(listBitmaps.get(i)));
					} catch (FileNotFoundException e) {
						new MyToast(FeedbackActivity.this, "图片读取失败").show();
					}
				}
				if (i == 1) {
					try {
						params.put("pic2", decodeToFile(listBitmaps.get(i)));
					} catch (FileNotFoundException e) {
						new MyToast(FeedbackActivity.this, "图片读取失败").show();
					}
				}
				if (i == 2) {
					try {
						params.put("pic3", decodeToFile(listBitmaps.get(i)));
					} catch (FileNotFoundException e) {
						new MyToast(FeedbackActivity.this, "图片读取失败").show();
					}
				}
			}
			// Prepends anchor details when the launching intent carries anchorId; if anchorName is
			// also present, the prefix holds the name line only.
			if(getIntent().getStringExtra("anchorId") != null){
				String addInfo = "[主播id:"+  getIntent().getStringExtra("anchorId")+"]\n";
				if(getIntent().getStringExtra("anchorName") != null){
					addInfo = "[主播名:"+  getIntent().getStringExtra("anchorName")+"]\n";
				}
				feedbackContent = addInfo + feedbackContent;
			}
			params.put("content", feedbackContent);
			params.put("devInfo", Build.DEVICE);
			params.put("type", checkIndex);
			params.put("QQ", qq);
			params.put("mobile", mobile);
			params.put("email", email);
			// The log is sent only once the background read has produced non-empty text.
			if(!TextUtils.isEmpty(logContent)){
				params.put("log", logContent);
			}
			
			HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					dialogTools.cancelAnimDialog();
					try {
						int code = response.getInt("code");
						if (code == 0) {
							new MyToast(FeedbackActivity.this, "信息提交成功，感谢您的反馈").show();
							MethodTools.deleteLogFile();
							logContent = null;
							finish();
						} else {
							ParamsTools.getTools().toastMsg(FeedbackActivity.this, response.getString("info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					dialogTools.cancelAnimDialog();
					new MyToast(FeedbackActivity.this, getResources().getString(R.string.network_fail)).show();
				}

			});
		} else {
			new MyToast(FeedbackActivity.this, getResources().getString(R.string.toast_feedback_content)).show();
		}
	}

	
	/**
	 * Returns true only when the focused view is an EditText and the touch lands outside its
	 * window rectangle. The bounds are strict, so with left 20 and width 300, x = 20 or x = 320
	 * counts as outside.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], right = left + v.getWidth(), bottom = top + v.getHeight();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditView上，和用户用轨迹球选择其他的焦点
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The album case checks only for a returned uri, not for resultCode; the camera and login
		// cases require RESULT_OK.
		switch (requestCode) {
		case SELECT_IMG_ALBUM:
			if (data != null && data.getData() != null) {
				ContentResolver contentProvider = getContentResolver();
				myBitmap = null;
				InputStream in = null;
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A sample size of 2 halves each dimension, e.g. 4000x3000 decodes to
					// 2000x1500, before MethodTools.comp shrinks it further.
					options.inSampleSize = 2;
					in = contentProvider.openInputStream(data.getData());
					myBitmap = BitmapFactory.decodeStream(in, null, options);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} finally {
					FileUtils.closeQuietly(in);
				}
				if (myBitmap != null) {
					Bitmap bitmapCompress = MethodTools.comp(myBitmap);
					listBitmaps.add(bitmapCompress);
					feedbackImgAdapter.notifyDataSetChanged();
				}
			}
			break;
		case SELECT_IMG_CAMERA:
			if (resultCode == RESULT_OK) {
				// The camera returns its image as the "data" extra of the result intent.
				myBitmap = (Bitmap) data.getExtras().get("data");
				Bitmap bitmapCompress = MethodTools.comp(myBitmap);
				listBitmaps.add(bitmapCompress);
				feedbackImgAdapter.notifyDataSetChanged();
			}
			break;
		case LOGIN_BACK:
			// Only forwards the login result to this activity's caller; the user still has to tap
			// submit again.
			if(resultCode == RESULT_OK){
				this.setResult(RESULT_OK);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			dialog.dismiss();
			break;
		case R.id.tv_album_selected:
			dialog.dismiss();
			getImageFromAlbum();
			break;
		case R.id.tv_album_camera:
			dialog.dismiss();
			getImageFromCamera();
			break;
		case R.id.ib_feedback_return:
			finish();
			break;
		case R.id.btn_feedback_commit:
			// logContent was read when the screen opened; getLogContent only starts a background
			// read that refreshes it for a later submit.
			if(AppData.isLogined()){
				getLogContent();
				commitFeedback();
			}else{
				jumpToLogin();
			}
			break;
		case R.id.btn_relation_service:
			dialogService = dialogTools.displayHelpdeskSelected();
			textv_helpdesk_hotline = (TextView) dialogService.findViewById(R.id.textv_helpdesk_hotline);
			textv_helpdesk_hotline.setOnClickListener(this);
			textv_cancel_dialog = (TextView) dialogService.findViewById(R.id.textv_cancel_dialog);
			textv_cancel_dialog.setOnClickListener(this);
			break;
		case R.id.textv_helpdesk_hotline:
			// The number is whatever follows the full-width colon in the label; the text must
			// contain that colon, or index 1 is out of range.
			String phone = textv_helpdesk_hotline.getText().toString().split("：")[1];
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
			startActivity(intent);
			break;
		case R.id.textv_cancel_dialog:
			dialogService.dismiss();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the position one past the last image opens the source dialog; taps on existing
		// images do nothing here.
		if (position == listBitmaps.size()) {
			dialog = dialogTools.displayImgSelected();
			tv_album_selected = (TextView) dialog.getWindow().findViewById(R.id.tv_album_selected);
			tv_album_selected.setOnClickListener(this);
			tv_album_camera = (TextView) dialog.getWindow().findViewById(R.id.tv_album_camera);
			tv_album_camera.setOnClickListener(this);
			tv_cancel = (TextView) dialog.getWindow().findViewById(R.id.tv_cancel);
			tv_cancel.setOnClickListener(this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(et_feedback_edit.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		getWindow().superDispatchTouchEvent(ev);
		return onTouchEvent(ev);
	}

	/**
	 * Returns null when the stream cannot be opened or the data cannot be decoded.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			FileUtils.closeQuietly(in);
		}
		return bitmap;
	}

	
	public void jumpToLogin(){
		Intent intent = new Intent(FeedbackActivity.this, PhoneLogin.class);
		// The result comes back under LOGIN_BACK in onActivityResult.
		startActivityForResult(intent, LOGIN_BACK);
	}
	
	private void getLogContent(){
		// Each call starts a new thread; the file read happens off the main thread and the result
		// is posted back as message 1000.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final String log = MethodTools.getLogContent();
				Message msg = new Message();
				msg.what = 1000;
				msg.obj = log;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Created without an explicit Looper, so it is tied to the thread that builds the activity,
	 * the main thread, and logContent is written there.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1000){
				logContent = (String) msg.obj;
			}
		}
	};
	
}
