/*
 * Shows and edits the signed-in user's account page. onCreate loads the profile with an HTTP GET,
 * stores it in userModel and AppData.userModel, then requests level data and fills the views
 * through initData. The level response is posted to the Handler, and handleMessage renders it on
 * the main looper. Taps go through one onClick switch into several flows: nickname and username
 * edit dialogs, avatar capture then crop then upload, signature and password screens, phone
 * binding, logout, and switching between accounts linked to the phone. Child screens report back
 * through onActivityResult, which updates userModel and the affected labels.
 */
package com.ixravel.xblive.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.dialog.RedbagDirectionDialog;
import com.ixravel.xblive.entity.PhoneLoginInfo;
import com.ixravel.xblive.entity.UserLevelInfo;
import com.ixravel.xblive.entity.UserModel;
import com.ixravel.xblive.manage.UserInfoManage;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.tools.ParamsTools;
import com.ixravel.xblive.tools.SPUtils;
import com.ixravel.xblive.tools.imageloader.ImageLoader;
import com.ixravel.xblive.tools.imageloader.SimpleImageLoadingListener;
import com.ixravel.xblive.view.LoadingDialog;
import com.ixravel.xblive.view.PhoneUserDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Activity is the target of every click listener and is the Handler's callback. It is also the
 * HttpUtils.onCallBack whose onUploadUserAvatarSuccess sends the upload result to the Handler, and
 * the dismiss listener for both name dialogs.
 */
@SuppressWarnings("deprecation")
public class MyAccountActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback, HttpUtils.onCallBack, DialogInterface.OnDismissListener {
	public static final int CONSTANT_SET_PASSWORD = 1;
	public static final int CONSTANT_UPDATE_USERNAME = 1;
	private RelativeLayout reLayout_change_pw;
	private RelativeLayout reLayout_bind_phone;
	private FrameLayout framelayout_bg;
	private ImageView imgv_bg;
	private LinearLayout reLayout_nick_name;
	private ImageView iv_account_user_img;
	private ImageButton ib_my_account_return;
	private Button btn_exit;
	private TextView tv_username_account;
	private TextView tv_nickname_account;
	private TextView tv_signature_account;
	private TextView tv_mobile_phone;
	private ImageButton btn_changge_avatar;
	private LinearLayout layout_signature;
	private TextView tv_change_pw;
	/**
	 * What of the message sent once the level JSON has been parsed into userLevelInfo;
	 * handleMessage turns it into setUserLevelInfo.
	 */
	private final int USER_LEVEL_INFO = 0;
	/**
	 * Used both as a Message what for avatar upload results and as the request code that starts
	 * ChangePWActivity; case 4 in onActivityResult matches that request.
	 */
	private final int UPLOAD_USER_AVATAR = 4;
	/**
	 * Request codes for the avatar chain: the album pick and the camera capture each lead to the
	 * crop screen, and the crop result leads to the upload.
	 */
	public final int REQUEST_CODE_ALBUM = 1;
	public final int REQUEST_CODE_CAMERA = 2;
	public final int REQUEST_CODE_CUT = 3;
	/**
	 * Request codes for SignatureActivity and BindMobilePhoneActivity results;
	 * ResetPasswordActivity uses the literal 8 instead.
	 */
	public final int SIGN_UPDATE = 6;
	public final int BIND_PHONE_CHANGE = 7;
	private TextView tv_binding_phone;
	private PhoneUserDialog phoneUserDialog;
	/**
	 * Created in onCreate on the main thread with this Activity as its callback, so queued
	 * messages are handled on the UI thread.
	 */
	private Handler handler = null;
	/**
	 * Holds the cropped avatar decoded in saveMyBitmap. It is written to disk for upload, shown
	 * once the server accepts it, and recycled in onDestroy.
	 */
	Bitmap myBitmap = null;
	/**
	 * File URI the camera is told to write to; onActivityResult passes it to the crop screen
	 * because the capture intent returns no data of its own.
	 */
	Uri photoUri;
	/**
	 * Where the crop screen writes its 300x300 JPEG; saveMyBitmap reads the result back from here.
	 */
	Uri cropUri;
	/**
	 * Parsed from the getUserInfo response; edits that succeed here (nickname, username,
	 * signature, phone, password flag) are written back into it.
	 */
	UserModel userModel;
	/**
	 * Set on the first onResume so that Resume runs once per Activity instance; nothing resets it.
	 */
	boolean initialized;
	private UserLevelInfo userLevelInfo;
	private ProgressBar pgbar_regal_upgrade;
	private ProgressBar pgbar_anchor_upgrade;
	private ProgressBar pgbar_upgrade;
	private ImageView iv_current_richer_level;
	private TextView tv_regal_upgrade_experience;
	private ImageView iv_next_regal_level;
	private LoadingDialog loadDialog;
	private ImageView iv_current_anchor_experience;
	private TextView tv_anchor_upgrade_experience;
	private ImageView iv_next_anchor_level;
	private ImageView iv_current_fans_level;
	private TextView tv_fans_upgrade;
	private ImageView iv_next_fans_level;
	private RelativeLayout reLayout_direction_redbag;
	
	/**
	 * Copies of profile fields taken in initData; nickName is also overwritten by
	 * commitUpdateNickName with the text being submitted.
	 */
	private String telephone = null;
	private String nickName = null;
	private String signature = null;
	private ParamsTools paramsTools;
	private MethodTools methodTools;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account);

		paramsTools = ParamsTools.getTools();
		dialogTools = new DialogTools(this);
		handler = new Handler(this);
		methodTools = new MethodTools();

		// Loading dialog for the profile load; getUserInfo shows it, and the level-info response
		// or the profile error paths dismiss it.
		loadDlg = new LoadingDialog(this, R.style.load_dialog);
		initView();
		initListener();
		getUserInfo();
		initClass();
	}

	private void initClass() {
		// A separate loading dialog, used only by the account-switch flow in showPhoneUserDialog
		// and login.
		loadDialog = new LoadingDialog(this, R.style.dialdlg);
	}

	@Override
	protected void onDestroy() {
		if (myBitmap != null && !myBitmap.isRecycled()) {
			myBitmap.recycle();
		}

		HttpUtils.getClient().cancelRequests(this, true);
		super.onDestroy();
	}

	/**
	 * Looks up every view from R.layout.my_account; reLayout_user_name and
	 * layout_more_account_login are fields declared further down the class.
	 */
	private void initView() {
		framelayout_bg = (FrameLayout) findViewById(R.id.framelayout_bg);
		imgv_bg = (ImageView) findViewById(R.id.imgv_bg);

		iv_account_user_img = (ImageView) findViewById(R.id.iv_account_user_img);
		ib_my_account_return = (ImageButton) findViewById(R.id.ib_my_account_return);

		reLayout_user_name = (LinearLayout) findViewById(R.id.reLayout_user_name);
		tv_username_account = (TextView) findViewById(R.id.tv_username_account);
		reLayout_nick_name = (LinearLayout) findViewById(R.id.reLayout_nick_name);
		tv_nickname_account = (TextView) findViewById(R.id.tv_nickname_account);
		btn_changge_avatar = (ImageButton) findViewById(R.id.btn_changge_avatar);
		layout_signature = (LinearLayout) findViewById(R.id.layout_signature);
		tv_signature_account = (TextView) findViewById(R.id.tv_signature_account);
		reLayout_change_pw = (RelativeLayout) findViewById(R.id.reLayout_change_pw);
		reLayout_direction_redbag = (RelativeLayout) findViewById(R.id.reLayout_direction_redbag);
		
		tv_change_pw = (TextView) findViewById(R.id.tv_change_pw);
		reLayout_bind_phone = (RelativeLayout) findViewById(R.id.reLayout_bind_phone);
		tv_mobile_phone = (TextView) findViewById(R.id.tv_mobile_phone);
		tv_binding_phone = (TextView) findViewById(R.id.tv_binding_phone);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		iv_current_richer_level = (ImageView) findViewById(R.id.iv_current_richer_level);
		tv_regal_upgrade_experience = (TextView) findViewById(R.id.tv_regal_upgrade_experience);
		pgbar_regal_upgrade = (ProgressBar) findViewById(R.id.pgbar_regal_upgrade);
		iv_next_regal_level = (ImageView) findViewById(R.id.iv_next_regal_level);
		iv_current_anchor_experience = (ImageView) findViewById(R.id.iv_current_anchor_experience);
		tv_anchor_upgrade_experience = (TextView) findViewById(R.id.tv_anchor_upgrade_experience);
		pgbar_anchor_upgrade = (ProgressBar) findViewById(R.id.pgbar_anchor_upgrade);
		iv_next_anchor_level = (ImageView) findViewById(R.id.iv_next_anchor_level);
		iv_current_fans_level = (ImageView) findViewById(R.id.iv_current_fans_level);
		tv_fans_upgrade = (TextView) findViewById(R.id.tv_fans_upgrade);
		pgbar_upgrade = (ProgressBar) findViewById(R.id.pgbar_upgrade);
		iv_next_fans_level = (ImageView) findViewById(R.id.iv_next_fans_level);
		layout_more_account_login = (RelativeLayout) findViewById(R.id.layout_more_account_login);
	}

	/**
	 * Every listener is this Activity, so all taps land in onClick's switch on the view id.
	 */
	private void initListener() {
		ib_my_account_return.setOnClickListener(this);
		reLayout_nick_name.setOnClickListener(this);
		btn_changge_avatar.setOnClickListener(this);
		layout_signature.setOnClickListener(this);
		reLayout_change_pw.setOnClickListener(this);
		reLayout_direction_redbag.setOnClickListener(this);
		reLayout_bind_phone.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		reLayout_user_name.setOnClickListener(this);
		layout_more_account_login.setOnClickListener(this);

	}

	
	@SuppressLint("ResourceAsColor")
	private void initData() {
		ImageLoader.getInstance().loadImage(this,
				MethodTools.initUrl(userModel.getAvatar()),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(Bitmap bitmap) {
						iv_account_user_img.setImageBitmap(bitmap);
						imgv_bg.setImageBitmap(bitmap);
					}
				});

		nickName = userModel.getNickName();
		tv_nickname_account.setText(nickName);

		signature = userModel.getSignature();
		// An empty or null signature shows the not_filled placeholder; both branches use the same
		// grey text colour.
		if (null != signature && !signature.equals("")) {
			tv_signature_account.setTextColor(getResources().getColor(
					R.color.machi_a8a8a8));
			tv_signature_account.setText(signature);
		} else {
			tv_signature_account.setTextColor(getResources().getColor(
					R.color.machi_a8a8a8));
			tv_signature_account.setText(getString(R.string.not_filled));
		}

		// parseInt throws NumberFormatException if the server sends null or a non-numeric value. A
		// value of 1 leaves the row clickable so the username can be set. Any other value locks
		// the row and removes the text's compound drawables.
		int canSetUserName = Integer.parseInt(userModel.getCanSetUserName());
		if (1 == canSetUserName) {
			tv_username_account.setText(userModel.getUserName());
		} else {
			reLayout_user_name.setClickable(false);
			reLayout_user_name.setFocusable(false);
			tv_username_account.setCompoundDrawables(null, null, null, null);
			tv_username_account.setText(userModel.getUserName());
		}

		// A value of 1 means no password exists yet. The row then reads set_password, and onClick
		// sends it to ResetPasswordActivity instead of ChangePWActivity.
		canSetPassword = userModel.getCanSetPassword();
		if (1 == canSetPassword)
			tv_change_pw.setText(getString(R.string.set_password));

		telephone = userModel.getTelephone();

		// A non-empty telephone shows the number and the unbind label; otherwise the number view
		// is hidden and the label reads as not bound.
		if (null != telephone && !telephone.equals("")) {
			tv_mobile_phone.setVisibility(View.VISIBLE);
			tv_mobile_phone.setText(telephone);
			tv_binding_phone.setText(getString(R.string.unbind_phone));
		} else {
			tv_mobile_phone.setVisibility(View.GONE);
			tv_binding_phone.setText("尚未绑定");
		}
	}

	/**
	 * Views of the photo-source dialog, looked up again each time displaySelectAlbumDialog builds
	 * a new dialog.
	 */
	private Dialog dialogAlbum;
	private TextView tv_album_selected;
	private TextView tv_album_camera;
	private TextView tv_cancel;
	private DialogTools dialogTools;

	private void displaySelectAlbumDialog() {
		// Each call builds a fresh dialog from DialogTools and points its three options (album,
		// camera, cancel) at onClick, which dismisses it after starting the chosen source.
		dialogAlbum = dialogTools.displayImgSelected();
		tv_album_selected = (TextView) dialogAlbum.getWindow().findViewById(
				R.id.tv_album_selected);
		tv_album_selected.setOnClickListener(this);
		tv_album_camera = (TextView) dialogAlbum.getWindow().findViewById(
				R.id.tv_album_camera);
		tv_album_camera.setOnClickListener(this);
		tv_cancel = (TextView) dialogAlbum.getWindow()
				.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
	}

	protected void getImageFromAlbum() {
		// A pick result arrives in onActivityResult as REQUEST_CODE_ALBUM, and its data URI goes
		// straight to the crop screen.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_ALBUM);
	}

	/**
	 * Fixed capture target; every camera capture overwrites the same temp.jpg.
	 */
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/91NS/UserAvatar/temp.jpg";
	private String userAvatarPath = null;
	private StringBuilder builder;

	protected void getImageFromCamera() {
		// Because EXTRA_OUTPUT is set, the camera writes the file instead of returning a bitmap,
		// so the result handler crops photoUri rather than reading the returned intent.
		photoUri = Uri.parse(IMAGE_FILE_LOCATION);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	protected void getImageFromCut(Uri data) {
		// Asks for a square crop (aspect 1:1) scaled to 300x300 pixels and saved as JPEG to
		// small.jpg in external storage. The result code REQUEST_CODE_CUT then triggers
		// saveMyBitmap, which reads cropUri.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		cropUri = Uri.parse("file:///"
				+ Environment.getExternalStorageDirectory().getPath()
				+ "/small.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, REQUEST_CODE_CUT);
	}

	public void saveMyBitmap() {
		// Decodes the crop output. If the file is missing, the exception is printed and myBitmap
		// keeps its previous value. A null bitmap shows a toast and stops the upload; otherwise a
		// save path is prepared and the upload starts.
		try {
			myBitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(cropUri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (myBitmap == null) {
			new MyToast(this, "获取图片文件失败").show();
		} else {
			createUserAvatarSavePath();
			uploadUserAvatar();
		}
	}

	private void createUserAvatarSavePath() {
		// Only when external storage is mounted is builder rebuilt, as the avatar directory path
		// followed by head_<current millis>.jpg. decodeToFile later reads that path, and mkdirs
		// creates the directory if it is missing.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			new MyToast(this, getString(R.string.insert_sd_card)).show();
		} else {
			userAvatarPath = Environment.getExternalStorageDirectory() + "/"
					+ getString(R.string.user_avatar);
			File userAvatarFile = new File(userAvatarPath);
			userAvatarFile.mkdirs();
			builder = new StringBuilder();
			builder.append(userAvatarPath);
			builder.append("head_" + System.currentTimeMillis());
			builder.append(".jpg");
		}
	}

	private void uploadUserAvatar() {
		// Without a connection the user only gets a toast. Otherwise the bitmap is written to the
		// builder path and posted as the multipart field Filedata, with the session id in the
		// query string.
		boolean isNetWork = NetworkState.isNetWorkConnected(MyAccountActivity.this);
		if (!isNetWork) {
			new MyToast(this, getString(R.string.network_not_used))
					.show();
		} else {
			
			RequestParams params = new RequestParams();
			try {
				params.put("Filedata", decodeToFile(myBitmap));
			} catch (Exception e) {
				e.printStackTrace();
				new MyToast(this, "获取图片文件失败").show();
			}
			HttpUtils.postJsonObject(this, NetWorkInfo.upload_head_url
									+ "?PHPSESSID=" + AppData.sessionID, params,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, JSONObject response) {
									super.onSuccess(statusCode, headers,
											response);
									try {
										int code = response.getInt("code");
										// Code 0 means the server took the image, so the local
										// bitmap is shown at once instead of reloading the avatar
										// URL; any other code shows the server's info text.
										if (code == 0) {
											imgv_bg.setImageBitmap(myBitmap);
											iv_account_user_img
													.setImageBitmap(myBitmap);
											new MyToast(MyAccountActivity.this,
													"头像修改成功").show();
										} else {
											ParamsTools.getTools().toastMsg(
													MyAccountActivity.this,
													response.getString("info"));
										}

									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, Throwable throwable,
										JSONObject errorResponse) {
									super.onFailure(statusCode, headers,
											throwable, errorResponse);
									new MyToast(MyAccountActivity.this, "头像上传失败，请重试")
											.show();
								}
							});
			
		}
	}

	private void exitAccount() {
		// Shows a non-cancelable loading animation and calls the logout URL. Code 0 clears the
		// local login through exitLogin. Other codes show an error and close the animation,
		// leaving the user signed in.
		boolean isNetWork = NetworkState.isNetWorkConnected(MyAccountActivity.this);
		if (!isNetWork) {
			new MyToast(this, getResources().getString(R.string.network_not_used))
					.show();
		} else {
			dialogTools.displayLoadingAnim(false);

			RequestParams params = new RequestParams();

			HttpUtils.getJSON(this, NetWorkInfo.login_out_url
					+ "?PHPSESSID=" + AppData.sessionID, params,
					new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(int statusCode, Header[] headers,
												JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							try {
								int code = response.getInt("code");
								if (code == 0) {
									// 清空记录的帐号信息，并退回登录界面
										exitLogin();
									} else {
										// The error text comes from the info of the JSON object
										// inside data when data is non-empty; otherwise it comes
										// from the top-level info.
										String errorString = response.getString("data");
										if(errorString != null && !errorString.equals("")){
											JSONObject jsonObject = new JSONObject(
													errorString);
											String error = jsonObject.getString("info");
											paramsTools.toastMsg(MyAccountActivity.this, error);
										}else{
											paramsTools.toastMsg(MyAccountActivity.this,
													response.getString("info"));
										}
									//退出登录失败
									dialogTools.cancelAnimDialog();
									}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
												Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							dialogTools.cancelAnimDialog();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
												String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString, throwable);
							dialogTools.cancelAnimDialog();
							exitLogin();
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
			});
		}
	}

	/**
	 * Clears the stored login type, token, device id and logged-in flag, resets the AppData user
	 * fields and tells UserInfoManage the user left. It then opens PhoneLogin in its non-dialog
	 * form, clearing the task when isNeedLogin is 1. MainActivity.flag and refreshLogged are set
	 * for other screens to read, and this screen finishes.
	 */
	public void exitLogin(){
		SPUtils.remove(getString(R.string.login_type));
		SPUtils.remove(getString(R.string.login_token));
		SPUtils.remove(getString(R.string.login_deviceId));
		SPUtils.put(getString(R.string.isLogined), false);
		AppData.uid = "";
		AppData.userModel = null;
		AppData.isSigned = false;
		UserInfoManage.getInstance().userExit();
		Intent intent = new Intent(MyAccountActivity.this,
				PhoneLogin.class);
		intent.putExtra("ISDIALOGSTYLE_KEY", false);
		if(AppData.isNeedLogin == 1)
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		MainActivity.flag = 4;
		AppData.refreshLogged = true;
		finish();
	}

	private Dialog dialogUpdateNickName;
	private EditText et_nickname;
	private ImageView iv_clear;
	private Button btn_cancel_nickname_dialog;
	private Button btn_determine_nickname_dialog;
	private Dialog dialogUpdateUserName;
	private EditText et_user_name;
	private ImageView iv_clear_user_name;
	private Button btn_cancel_username_dialog;
	private Button btn_determine_username_dialog;
	private LinearLayout reLayout_user_name;

	private void getUpdateNickNameDialog() {
		// Builds a fresh nickname dialog each time, pre-filled with the current nickname and the
		// cursor at the end. The clear icon starts visible, and a watcher hides it while the field
		// is empty.
		dialogUpdateNickName = dialogTools.displayEditNickName();
		dialogUpdateNickName.setOnDismissListener(this);

		et_nickname = (EditText) dialogUpdateNickName
				.findViewById(R.id.et_nickname);
		et_nickname.setText(userModel.getNickName());
		Selection.setSelection(et_nickname.getText(), et_nickname.getText()
				.length());

		iv_clear = (ImageView) dialogUpdateNickName.findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(this);

		iv_clear.setVisibility(View.VISIBLE);

		btn_cancel_nickname_dialog = (Button) dialogUpdateNickName
				.findViewById(R.id.btn_cancel_nickname_dialog);
		btn_cancel_nickname_dialog.setOnClickListener(this);

		btn_determine_nickname_dialog = (Button) dialogUpdateNickName
				.findViewById(R.id.btn_determine_nickname_dialog);
		btn_determine_nickname_dialog.setOnClickListener(this);

		// The keyboard request runs 100 ms later on a Timer thread, after the dialog has been
		// shown; the Timer is not cancelled and runs only that single task.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);

		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_nickname
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_nickname, 0);
			}
		}, 100);

		et_nickname.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String nickName = et_nickname.getText().toString();
				if (nickName != null && !nickName.equals("")) {
					iv_clear.setVisibility(View.VISIBLE);
				} else {
					iv_clear.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void getUpdateUserNameDialog() {
		if (isDestroyed() == false) {
			dialogUpdateUserName = dialogTools.displayEditUserName();
			dialogUpdateUserName.setOnDismissListener(this);

			et_user_name = (EditText) dialogUpdateUserName
					.findViewById(R.id.et_user_name);
			// Mirrors the nickname dialog: pre-filled with the current username, the cursor at the
			// end, a delayed keyboard and a clear icon that tracks whether the field is empty.
			et_user_name.setText(userModel.getUserName());
			Selection.setSelection(et_user_name.getText(), et_user_name
					.getText().length());

			iv_clear_user_name = (ImageView) dialogUpdateUserName
					.findViewById(R.id.iv_clear_user_name);
			iv_clear_user_name.setOnClickListener(this);

			iv_clear_user_name.setVisibility(View.VISIBLE);

			btn_cancel_username_dialog = (Button) dialogUpdateUserName
					.findViewById(R.id.btn_cancel_username_dialog);
			btn_cancel_username_dialog.setOnClickListener(this);

			btn_determine_username_dialog = (Button) dialogUpdateUserName
					.findViewById(R.id.btn_determine_username_dialog);
			btn_determine_username_dialog.setOnClickListener(this);

			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);

			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) et_user_name
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(et_user_name, 0);
				}
			}, 100);

			et_user_name.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					String userName = et_user_name.getText().toString();
					if (userName != null && !userName.equals("")) {
						iv_clear_user_name.setVisibility(View.VISIBLE);
					} else {
						iv_clear_user_name.setVisibility(View.INVISIBLE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}
			});

		}
	}

	/**
	 * Views of the notice dialog shown before the phone can be rebound; its confirm button is
	 * handled in onClick as btn_determine_binding_phone.
	 */
	private Dialog dialogUnbind;
	private TextView tv_not_binding;
	private View view_lines;
	private Button btn_cancel_binding_phone;
	private Button btn_determine_binding_phone;
	private LoadingDialog loadDlg;

	public File decodeToFile(Bitmap bitmap) {
		// Writes the bitmap as JPEG at quality 100 to the path in builder, replacing any file
		// there. An IOException is printed and the File is returned anyway, so the caller gets the
		// path whether or not the write finished.
		File picFile = new File(builder.toString());
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(picFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return picFile;
	}

	private void commitUpdateNickName() {
		// Checks in order: trimmed text non-empty; untrimmed length 2 to 10; no sensitive words;
		// not all digits. An unchanged name just closes the dialog. For example "a" is too short,
		// "12345" is rejected as numeric, and " ab " passes with length 4. The filter call and the
		// network check come last, then the POST.
		nickName = et_nickname.getText().toString();
		if (nickName.trim() != null && !nickName.trim().equals("")) {
			if (nickName.length() < 2) {
				new MyToast(MyAccountActivity.this, getResources()
						.getString(R.string.nick_name_length_too_short))
						.show();
			} else if (nickName.length() > 10) {
				new MyToast(MyAccountActivity.this, getResources().getString(
						R.string.nick_name_length_too_long)).show();
			} else if (MethodTools.hasSensitive(MyAccountActivity.this,
					nickName)) {
				new MyToast(MyAccountActivity.this, getResources().getString(
						R.string.nick_name_has_sensitive)).show();
			} else {
				// matches needs the whole string to be ASCII digits, so "12ab" passes and "1234"
				// is rejected.
				boolean num = nickName.matches("[0-9]+");
				if (num) {
					new MyToast(MyAccountActivity.this, getResources()
							.getString(R.string.number)).show();
				} else {
					if (nickName.equals(userModel.getNickName())) {
						dialogUpdateNickName.dismiss();
						return;
					}
					// Only when this returns false is the nickname sent; a true result ends the
					// method with no request and no message from this code.
					boolean isFilter = methodTools
							.intentFilterAccountOrNickName(MyAccountActivity.this,
									125,
									nickName);
					if (!isFilter) {
						boolean isNetWork = NetworkState
								.isNetWorkConnected(MyAccountActivity.this);
						if (!isNetWork) {
							new MyToast(MyAccountActivity.this,
									getResources().getString(
											R.string.network_not_used)).show();
						} else {
							dialogTools.displayLoadingAnim(true);
							RequestParams params = new RequestParams();
							params.put("nickname", nickName);
							HttpUtils.postJsonObject(
											NetWorkInfo.updateNick_url
													+ "?PHPSESSID="
													+ AppData.sessionID,
											params,
											new JsonHttpResponseHandler() {
												@Override
												public void onSuccess(
														int statusCode,
														Header[] headers,
														JSONObject response) {
													super.onSuccess(
															statusCode,
															headers, response);
													try {
														int code = response
																.getInt("code");
														dialogTools
																.cancelAnimDialog();
														// The loading animation is closed before the code is
														// checked, so it goes away on both success and
														// rejection. A rejection leaves the dialog open with
														// the typed text for another try.
														if (code == 0) {
															dialogUpdateNickName
																	.dismiss();
															new MyToast(
																	MyAccountActivity.this,
																	"昵称修改成功")
																	.show();
															tv_nickname_account
																	.setText(nickName
																			.toString());
															userModel.setNickName(nickName);
														} else {
															paramsTools
																	.toastMsg(
																			MyAccountActivity.this,
																			response.getString("info"));
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}

												@Override
												public void onFailure(
														int statusCode,
														Header[] headers,
														Throwable throwable,
														JSONObject errorResponse) {
													super.onFailure(
															statusCode,
															headers,
															throwable,
															errorResponse);
													dialogTools
															.cancelAnimDialog();
													new MyToast(
															MyAccountActivity.this,
															getString(R.string.network_fail))
															.show();
												}
											});
						}
					}
				}
			}
		} else {
			new MyToast(MyAccountActivity.this,
					getResources().getString(R.string.error_nickname_empty))
					.show();
		}
	}

	private void commitUpdateUserName() {
		// Same shape as the nickname check with different limits: length 4 to 12 (for example
		// "abc" is too short and a 13-character name too long). A phone-number-shaped name is
		// refused, and an unchanged name only closes the dialog.
		String userName = et_user_name.getText().toString();
		if (userName.trim() != null && !userName.trim().equals("")) {
			if (userName.length() < 4) {
				new MyToast(MyAccountActivity.this, getResources().getString(
						R.string.user_name_length_short)).show();
			} else if (userName.length() > 12) {
				new MyToast(MyAccountActivity.this, getResources().getString(
						R.string.user_name_length_long)).show();
			} else {
				if (userName.equals(userModel.getUserName())
						&& dialogUpdateUserName != null) {
					dialogUpdateUserName.dismiss();
					return;
				}
				boolean isMobile = MethodTools.isMobile(userName);
				if (isMobile) {
					new MyToast(this, getString(R.string.username_not_mobile_phone)).show();
					return;
				}
				// As with the nickname filter, only a false result lets the username request go
				// out.
				boolean isFilter = methodTools
						.intentFilterAccountOrNickName(MyAccountActivity.this,
								117,
								userName);
				if (!isFilter) {
					boolean isNetWork = NetworkState
							.isNetWorkConnected(MyAccountActivity.this);
					if (!isNetWork) {
						new MyToast(MyAccountActivity.this, getResources()
								.getString(R.string.network_not_used)).show();
					} else {
						dialogTools.displayLoadingAnim(true);
						RequestParams params = new RequestParams();

						params.put("userName", userName);

						HttpUtils.postJsonObject(NetWorkInfo.update_user_name
										+ "?PHPSESSID=" + AppData.sessionID, params,
										new JsonHttpResponseHandler() {
											@Override
											public void onSuccess(
													int statusCode, Header[] headers,
													JSONObject response) {
												super.onSuccess(statusCode,
														headers, response);
												try {
													int code = response
															.getInt("code");
													dialogTools
															.cancelAnimDialog();
													// After a successful change the row is locked in the
													// same way initData locks it when canSetUserName is
													// not 1, so the username can be set only once from
													// this screen.
													if (code == 0) {
														dialogUpdateUserName
																.dismiss();
														new MyToast(
																MyAccountActivity.this,
																"用户名修改成功")
																.show();
														userModel
																.setUserName(userName);

														tv_username_account
																.setCompoundDrawables(
																		null,
																		null,
																		null,
																		null);
														reLayout_user_name
																.setClickable(false);
														reLayout_user_name
																.setFocusable(false);
														tv_username_account
																.setText(userName);
														 return;
													} else {
														paramsTools
																.toastMsg(
																		MyAccountActivity.this,
																		response.getString("info"));
													}

												} catch (JSONException e) {
													e.printStackTrace();
												}
											}

											@Override
											public void onFailure(
													int statusCode,
													Header[] headers,
													Throwable throwable,
													JSONObject errorResponse) {
												super.onFailure(statusCode,
														headers, throwable,
														errorResponse);
												dialogTools
														.cancelAnimDialog();
												new MyToast(
														MyAccountActivity.this,
														getString(R.string.network_fail))
														.show();
											}
										});
					}
				}
			}
		} else {
			new MyToast(
					MyAccountActivity.this,
					getResources().getString(
							R.string.input_account)).show();
		}
	}

	private void getUserLevelInfo() {
		// Builds user_info_url + uid + "/getuserlevelinfo?PHPSESSID=<session>&type=1". The parsed
		// UserLevelInfo is stored in the field, and a USER_LEVEL_INFO message hands rendering to
		// handleMessage.
		boolean isNetWork = NetworkState.isNetWorkConnected(MyAccountActivity.this);
		if (!isNetWork) {
			new MyToast(this, getResources().getString(R.string.network_not_used))
					.show();
		} else {
			String uid = AppData.uid;
			StringBuffer url = new StringBuffer();
			url.append(NetWorkInfo.user_info_url);
			url.append(uid);
			url.append("/");
			url.append("getuserlevelinfo");

			RequestParams params = new RequestParams();

			HttpUtils.getJSON(MyAccountActivity.this, url.toString() + "?PHPSESSID="
				+ AppData.sessionID + "&type=1", params, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int code = response.getInt("code");
							if (code == 0){
								String dataString = response.getString("data");
								userLevelInfo = JSON.parseObject(dataString, UserLevelInfo.class);
								handler.sendEmptyMessage(USER_LEVEL_INFO);
							}else{
								String errorString = response.getString("data");
								if(errorString != null && !errorString.equals("")){
									JSONObject jsonObject = new JSONObject(
											errorString);
									String error = jsonObject.getString("info");
									paramsTools.toastMsg(MyAccountActivity.this, error);
								}else{
									paramsTools.toastMsg(MyAccountActivity.this,
											response.getString("info"));
								}
							}
							// Reached on both the success and the error-code branch, so this is
							// where the profile load's dialog normally closes; a JSONException
							// skips it.
							loadDlg.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						loadDlg.dismiss();
						new MyToast(MyAccountActivity.this, "获取账户等级信息失败")
								.show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
			});
		}
	}

	private void setUserLevelInfo() {
		// Renders three level tracks with the same pattern. When the next level equals the current
		// one, the track is full: 100 percent, a max-level text and no next-level icon. Otherwise
		// progress is ceil((exp - lower) / (higher - lower) * 100).
		int richerLevel = MethodTools.stringToInteger(userLevelInfo
				.getRicherLevel());
		iv_current_richer_level.setImageResource(MethodTools
				.getFhRes(richerLevel + ""));
		int nextRicherLevel = MethodTools.stringToInteger(userLevelInfo
				.getNextRicherLevel());
		if (richerLevel == nextRicherLevel) { // 已是满级
			iv_next_regal_level.setImageDrawable(null);
			tv_regal_upgrade_experience.setText("您已是最高级别");
			pgbar_regal_upgrade.setProgress(100);
		} else {
			int richerExp = MethodTools.stringToInteger(userLevelInfo
					.getRicherExp());
			int richerExpLower = MethodTools.stringToInteger(userLevelInfo
					.getRicherLevelLower());
			int richerExpHigher = MethodTools.stringToInteger(userLevelInfo
					.getRicherLevelHigher());
			// The double cast applies before the division, so fractions survive. For example, exp
			// 1500, lower 1000 and higher 3000 give 500/2000*100 = 25, and exp 1001 gives 0.05,
			// which ceil makes 1. If higher equals lower, the double division gives NaN or
			// Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
			int richerProgress = (int) Math
					.ceil((double) (richerExp - richerExpLower)
							/ (richerExpHigher - richerExpLower) * 100);
			// The remaining amount, higher minus exp (1500 in the example above), is formatted by
			// getUpgradeExperience and wrapped in the track's fixed prefix and suffix.
			String upgradeExperience = MethodTools
					.getUpgradeExperience(richerExpHigher - richerExp);
			StringBuffer richerUpgradeExp = new StringBuffer();
			richerUpgradeExp.append("还需消费");
			richerUpgradeExp.append(upgradeExperience);
			richerUpgradeExp.append("聊币");
			tv_regal_upgrade_experience.setText(richerUpgradeExp.toString());
			pgbar_regal_upgrade.setProgress(richerProgress);
			iv_next_regal_level.setImageResource(MethodTools
					.getFhRes(String.valueOf(nextRicherLevel)));
		}
		int anchorLevel = MethodTools.stringToInteger(userLevelInfo
				.getAnchorLevel());
		iv_current_anchor_experience.setImageResource(MethodTools
				.getAnchorRes(anchorLevel + ""));
		int nextAnchorLevel = MethodTools.stringToInteger(userLevelInfo
				.getNextAnchorLevel());
		if (anchorLevel == nextAnchorLevel) { // 满级
			tv_anchor_upgrade_experience.setText("您已是最高级别");
			pgbar_anchor_upgrade.setProgress(100);
			iv_next_anchor_level.setImageDrawable(null);
		} else {
			int anchorExp = MethodTools.stringToInteger(userLevelInfo
					.getAnchorExp());
			int anchorLevelLower = MethodTools.stringToInteger(userLevelInfo
					.getAnchorLevelLower());
			int anchorLevelHigher = MethodTools.stringToInteger(userLevelInfo
					.getAnchorLevelHigher());
			int anchorProgress = (int) Math.ceil((double) (anchorExp
					- anchorLevelLower)
					/ (anchorLevelHigher - anchorLevelLower) * 100);
			String anchorUpgradeExperience = MethodTools
					.getUpgradeExperience(anchorLevelHigher - anchorExp);
			StringBuffer anchorUpgradeExp = new StringBuffer();
			anchorUpgradeExp.append("还需");
			anchorUpgradeExp.append(anchorUpgradeExperience);
			anchorUpgradeExp.append("主播经验");
			// Appending an empty string turns the StringBuffer into its String contents for
			// setText.
			tv_anchor_upgrade_experience.setText(anchorUpgradeExp + "");
			pgbar_anchor_upgrade.setProgress(anchorProgress);
			iv_next_anchor_level.setImageResource(MethodTools
					.getAnchorRes(String.valueOf(nextAnchorLevel)));
		}

		int fansLevel = MethodTools.stringToInteger(userLevelInfo
				.getFansLevel());
		iv_current_fans_level.setImageResource(MethodTools
				.getFansRes(fansLevel + ""));
		int nextFansLevel = MethodTools.stringToInteger(userLevelInfo
				.getNextfansLevel());
		if (fansLevel == nextFansLevel) {
			tv_fans_upgrade.setText("您已是最高级别");
			pgbar_upgrade.setProgress(100);
			iv_next_fans_level.setImageDrawable(null);
		} else {
			int fansExp = MethodTools.stringToInteger(userLevelInfo
					.getFansExp());
			int fansLevelLower = MethodTools.stringToInteger(userLevelInfo
					.getFansLevelLower());
			int fansLevelHigher = MethodTools.stringToInteger(userLevelInfo
					.getFansLevelHigher());
			int fansProgress = (int) Math
					.ceil((double) (fansExp - fansLevelLower)
							/ (fansLevelHigher - fansLevelLower) * 100);
			String fansUpgradeExperience = MethodTools
					.getUpgradeExperience(fansLevelHigher - fansExp);
			StringBuffer upgradeFansExp = new StringBuffer();
			upgradeFansExp.append("还需");
			upgradeFansExp.append(fansUpgradeExperience);
			upgradeFansExp.append("粉丝");
			tv_fans_upgrade.setText(upgradeFansExp + "");
			pgbar_upgrade.setProgress(fansProgress);
			iv_next_fans_level.setImageResource(MethodTools
					.getFansRes(String.valueOf(nextFansLevel)));
		}
	}

	/**
	 * 1 while the account has no password; case 8 in onActivityResult sets it to 0 once
	 * ResetPasswordActivity reports success.
	 */
	int canSetPassword;

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!initialized) {
			initialized = true;
			Resume();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clear:
			et_nickname.setText("");
			break;
		case R.id.btn_cancel_nickname_dialog:
			dialogUpdateNickName.dismiss();
			break;
		case R.id.btn_determine_nickname_dialog:
			commitUpdateNickName();
			break;
		case R.id.iv_clear_user_name:
			et_user_name.setText("");
			break;
		case R.id.btn_cancel_username_dialog:
			dialogUpdateUserName.dismiss();
			break;
		case R.id.btn_determine_username_dialog:
			commitUpdateUserName();
			break;
		case R.id.ib_my_account_return:
			finish();
			break;
		case R.id.btn_changge_avatar:
			displaySelectAlbumDialog();
			break;
		case R.id.reLayout_user_name:
			getUpdateUserNameDialog();
			break;
		case R.id.reLayout_nick_name:
			getUpdateNickNameDialog();
			break;
		case R.id.layout_signature:
			Intent intent = new Intent(MyAccountActivity.this,
					SignatureActivity.class);
			intent.putExtra("sign", userModel.getSignature());
			startActivityForResult(intent, SIGN_UPDATE);
			break;
		case R.id.reLayout_direction_redbag:
			openRedBagDialog();
			break;
		case R.id.layout_more_account_login:
			getUserAccounts();
			break;
		case R.id.reLayout_change_pw:
			// With no password yet, ResetPasswordActivity is opened in set mode (resetPw false)
			// under request 8. Otherwise ChangePWActivity is opened under request 4, and a
			// successful change there signs the user out in onActivityResult.
			if (canSetPassword == 1) {
				Intent intent_c = new Intent(MyAccountActivity.this,
						ResetPasswordActivity.class);
				intent_c.putExtra("resetPw", false);
				startActivityForResult(intent_c, 8);
			} else {
				Intent intent1 = new Intent(MyAccountActivity.this,
						ChangePWActivity.class);
				startActivityForResult(intent1, UPLOAD_USER_AVATAR);
			}
			break;
		case R.id.reLayout_bind_phone:
			String phone = userModel.getTelephone();
			String loginAccount = (String) SPUtils.get(
					getString(R.string.share_key_account), "");
			
			// A mobile-number login account is masked to its first three and last four characters
			// with **** between them, so 12345678901 becomes 123****8901; this needs at least 11
			// characters. For other accounts the buffer holds the phone itself, which is "null"
			// when phone is null.
			boolean isMoile = MethodTools.isMobile(loginAccount);
			StringBuffer sBuffer = new StringBuffer();
			if(isMoile){
				String start = loginAccount.subSequence(0, 3)+"";
				String middle = loginAccount.substring(3,7);
				String end = loginAccount.substring(7, 11);
				sBuffer.append(start);
				sBuffer.append(middle.replace(middle, "****"));
				sBuffer.append(end);
			}else{
				sBuffer.append(phone);
			}
			// When the masked account matches the stored phone: an empty phone goes straight to
			// binding. A bound phone requires a password first, then shows a notice with only a
			// confirm button, which leads to binding. When they differ, the binding screen opens
			// directly with the current number.
			if(sBuffer.toString().equals(phone)){
				if (TextUtils.isEmpty(phone)) {
					Intent intent_bind_phone = new Intent(MyAccountActivity.this,
							BindMobilePhoneActivity.class);
					intent_bind_phone.putExtra("telephone", phone);
					startActivityForResult(intent_bind_phone, BIND_PHONE_CHANGE);
				} else {
					if (canSetPassword == 1) {
						new MyToast(MyAccountActivity.this,
								getString(R.string.please_set_pw)).show();
						return;
					}
					dialogUnbind = dialogTools.displayBinding();
					tv_not_binding = (TextView) dialogUnbind
							.findViewById(R.id.tv_not_binding);
					tv_not_binding.setText(getString(R.string.please_remember_pw));
					tv_not_binding.setGravity(Gravity.CENTER);
					tv_not_binding.setTextSize(14);
					view_lines = dialogUnbind.findViewById(R.id.view_lines);
					view_lines.setVisibility(View.GONE); // 隐藏分割线
					btn_cancel_binding_phone = (Button) dialogUnbind
							.findViewById(R.id.btn_cancel_binding_phone);
					btn_cancel_binding_phone.setVisibility(View.GONE);
					btn_determine_binding_phone = (Button) dialogUnbind
							.findViewById(R.id.btn_determine_binding_phone);
					btn_determine_binding_phone
							.setText(getString(R.string.determine));
					btn_determine_binding_phone.setOnClickListener(this);
				}
			}else{
				Intent intent_bind_phone = new Intent(MyAccountActivity.this,
						BindMobilePhoneActivity.class);
				intent_bind_phone.putExtra("telephone", userModel.getTelephone());
				startActivityForResult(intent_bind_phone, BIND_PHONE_CHANGE);
			}
			break;
		case R.id.btn_exit:
			exitAccount();
			break;
		case R.id.tv_album_selected:
			getImageFromAlbum();
			dialogAlbum.dismiss();
			break;
		case R.id.tv_album_camera:
			getImageFromCamera();
			dialogAlbum.dismiss();
			break;
		case R.id.tv_cancel:
			dialogAlbum.dismiss();
			break;
		case R.id.btn_determine_binding_phone:
			// Closes the notice before the binding screen opens under BIND_PHONE_CHANGE.
			if (null != dialogUnbind && !dialogUnbind.equals(""))
				dialogUnbind.dismiss();
			Intent intent_bindPhone = new Intent(MyAccountActivity.this,
					BindMobilePhoneActivity.class);
			intent_bindPhone.putExtra("telephone", userModel.getTelephone());
			startActivityForResult(intent_bindPhone, BIND_PHONE_CHANGE);
			break;
		default:
			break;
		}
	}

	/**
	 * Created on first use and reused, so repeated taps show the same instance.
	 */
	private RedbagDirectionDialog mRedbagDirectionDialog;
	
	private void openRedBagDialog() {
		// Nothing happens while the dialog is already showing, which stops double taps from
		// stacking it.
		if (null == mRedbagDirectionDialog
				|| !mRedbagDirectionDialog.isShowing()) {

			if (null == mRedbagDirectionDialog) {
				mRedbagDirectionDialog = new RedbagDirectionDialog(this);
			}
			mRedbagDirectionDialog.show();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_ALBUM:
			if (data != null) {
				getImageFromCut(data.getData());
			}
			break;

		case REQUEST_CODE_CAMERA:
			if (resultCode == RESULT_OK) {
				getImageFromCut(photoUri);
			}
			break;

		case REQUEST_CODE_CUT:
			if (resultCode == RESULT_OK) {
				saveMyBitmap();
			}
			break;
		// Successful password change from ChangePWActivity: the stored login is cleared and
		// PhoneLogin opened. Unlike exitLogin, this path does not reset isSigned, notify
		// UserInfoManage or set MainActivity.flag.
		case 4:
			if (resultCode == RESULT_OK) {
				SPUtils.remove(getString(R.string.login_type));
				SPUtils.remove(getString(R.string.login_token));
				SPUtils.remove(getString(R.string.login_deviceId));
				SPUtils.put(getString(R.string.isLogined), false);
				AppData.uid = "";
				AppData.userModel = null;
				Intent intent = new Intent(MyAccountActivity.this,
						PhoneLogin.class);
				if (AppData.isNeedLogin == 1)
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
			break;
		case SIGN_UPDATE:
			if (resultCode == RESULT_OK) {
				// The signature text comes back in the sign extra; userModel is updated only if
				// the profile has loaded.
				String sign = data.getStringExtra("sign");
				tv_signature_account.setText(sign);
				if (null != userModel)
					userModel.setSignature(sign);
			}
			break;
		case BIND_PHONE_CHANGE:
			if (resultCode == RESULT_OK) {
				// A missing intent or an empty mobile extra is treated as unbound, hiding the
				// number and showing the not-bound label.
				String phone = "";
				if (null != data) {
					phone = data.getStringExtra("mobile");
				}
				userModel.setTelephone(phone);
				if (TextUtils.isEmpty(phone)) {
					tv_mobile_phone.setVisibility(View.GONE);
					tv_binding_phone.setText("尚未绑定");
				} else {
					tv_mobile_phone.setVisibility(View.VISIBLE);
					tv_mobile_phone.setText(phone);
					tv_binding_phone.setText(getString(R.string.unbind_phone));
				}
			}
			break;
		case 8:
			if (resultCode == RESULT_OK) {
				tv_change_pw.setText(getString(R.string.change_password));
				userModel.setCanSetPassword(0);
				canSetPassword = 0;
			}
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case USER_LEVEL_INFO:
			setUserLevelInfo();
			break;
		case UPLOAD_USER_AVATAR:
			// Reached only through onUploadUserAvatarSuccess. It shows the upload result, puts
			// myBitmap into both image views on code 0, and closes the loading animation either
			// way unless parsing fails.
			JSONObject response = (JSONObject) msg.obj;
			try {
				if (response.getInt("code") == 0) {
					new MyToast(MyAccountActivity.this, getString(R.string.success_upload)).show() ;
					imgv_bg.setImageBitmap(myBitmap);
					iv_account_user_img.setImageBitmap(myBitmap);
				} else {
					paramsTools.toastMsg(MyAccountActivity.this,
							response.getString("info"));
				}
				dialogTools.cancelAnimDialog();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		return false;
	}

	@Override
	public void onUploadUserAvatarSuccess(JSONObject response) {
		if (null != response && !response.equals("")) {
			Message msg = new Message();
			msg.what = UPLOAD_USER_AVATAR;
			msg.obj = response;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	private void getUserInfo() {
		// Requests user_info_url + uid + "?PHPSESSID=<session>&type=1". On code 0 the profile is
		// published to AppData, level info is fetched (its response closes loadDlg) and the views
		// are filled. Error codes, bad JSON and failures close the dialog and show a message whose
		// button closes the screen. login also calls this after an account switch to reload the
		// page.
		loadDlg.show();
		String url = NetWorkInfo.user_info_url + AppData.uid
				+ "?PHPSESSID=" + AppData.sessionID + "&type=" + 1;

		RequestParams params = new RequestParams();

		HttpUtils.getJSON(this, url, params, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try{
							int code = response.getInt("code");
							if(code == 0){
								String data = response.getString("data");
								
								userModel = JSON.parseObject(data, UserModel.class);
								// 将数据保存到全局中
								AppData.userModel = userModel;
								getUserLevelInfo();
								initData();
							} else {
								loadDlg.dismiss();
								displayMessage(response.getString("info"));
							}
						}catch(JSONException e){
							loadDlg.dismiss();
							displayMessage("无法获取用户信息\n请检查网络连接");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						loadDlg.dismiss();
						displayMessage("无法获取用户信息\n请检查网络连接");
					}
			
		});
	}

	private void displayMessage(String str) {
		// Blocking notice: it cannot be cancelled by back or an outside tap, and its only button
		// closes both the dialog and the Activity. It is skipped while the Activity is already
		// finishing.
		final Dialog dialog = new Dialog(this, R.style.loading_dialog);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_message, null); 
		
		TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
		tv_message.setText(str); 
		
		dialog.setContentView(view);
		dialog.setCancelable(false);
		Button btn_determine = (Button) view.findViewById(R.id.btn_determine);
		btn_determine.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		}); 
		
		if(!isFinishing()){
			dialog.show();
		}
	}

	private RelativeLayout layout_more_account_login;

	public void Resume() {
		// The more-accounts row is visible only for a telephone login whose cached profile has a
		// phone, or when no cached profile exists yet. On the first resume the getUserInfo
		// response may not have arrived, so AppData.userModel here may still be a profile stored
		// before this screen opened.
		if (((String) SPUtils
				.get(getString(R.string.login_type), "")).equals("telephone")){
			if (AppData.userModel != null && !AppData.userModel.equals("")) {
				String telephone = AppData.userModel.getTelephone();
				if (telephone != null && !telephone.equals(""))
					layout_more_account_login.setVisibility(View.VISIBLE);
				else
					layout_more_account_login.setVisibility(View.GONE);
			} else {
				layout_more_account_login.setVisibility(View.VISIBLE);
			}
			
		} else {
			layout_more_account_login.setVisibility(View.GONE);
		}
	}

	private void getUserAccounts() {
		// Fetches the accounts that can be switched to. A non-empty list opens the chooser; an
		// error code shows the server's info text.
		String url = NetWorkInfo.change_account_url
				+ "?PHPSESSID=" + AppData.sessionID;
		RequestParams params = new RequestParams();
		HttpUtils.getJSON(this, url, params,
				new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int code = response.getInt("code");
							if (code == 0){
								final List<PhoneLoginInfo> users = JsonUtil
										.jsonToBeanArray(
												response.getJSONArray("data")
														.toString(),
												PhoneLoginInfo.class);

								if (users.size() > 0) {
									showPhoneUserDialog(users);
								}
							} else {
								new MyToast(MyAccountActivity.this,
										response.getString("info")).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						new MyToast(MyAccountActivity.this,
								getString(R.string.network_fail)).show();
					}
			
		});
	}
	
	private void showPhoneUserDialog(final List<PhoneLoginInfo> users) {
		
		phoneUserDialog = new PhoneUserDialog(MyAccountActivity.this,users);
		phoneUserDialog.setTimer();
		phoneUserDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dlg) {
				if (phoneUserDialog.timerCount <= 0) {
					loadDialog.show();
					login(users.get(0).uid);
				}
			}
		});

		phoneUserDialog.show();
		// Registered after show(), so it runs on later show() calls, such as the retry in login's
		// failure path, where it closes the loading dialog.
		phoneUserDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				loadDialog.dismiss();
			}
		});

		phoneUserDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				phoneUserDialog.chooseView.setVisibility(View.GONE);
				loadDialog.show();
				phoneUserDialog.dismiss();
				login(users.get(position).uid);
			}
		});
	}
	
	private void login(String userId){
		// Posts the chosen uid. On success it stores the new uid, token, device id and telephone
		// login type, reloads the profile, and restores the chooser's cancelability. On failure
		// the chooser is reopened as non-cancelable with chooseView visible and timerCount reset
		// to 30.
		RequestParams params = new RequestParams();
		params.put("uid", userId);
		HttpUtils.postJsonObject(NetWorkInfo.change_account_login_url
				+ "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int code = response.getInt("code");
							if (code == 0){
								JSONObject data = response.getJSONObject("data");
								AppData.uid = data.getString("uid");
								// isRec is copied only when present and not JSON null, so an
								// absent key leaves the previous value.
								if(!data.isNull("isRec"))
									AppData.isRec = data.getString("isRec");
								SPUtils.put(getString(R.string.isLogined), true);
								SPUtils.put(getString(R.string.login_type), "telephone");
								SPUtils.put(getString(R.string.login_token), data.getString("token"));
								SPUtils.put(getString(R.string.login_deviceId),
										data.getString("deviceid"));
								
								loadDialog.dismiss();
								if (AppData.uid != null && !AppData.uid.equals(""))
									getUserInfo();
								if (phoneUserDialog != null) {
									phoneUserDialog.dismiss();
									phoneUserDialog.setCanceledOnTouchOutside(true);
									phoneUserDialog.setCancelable(true);
								}
								// An isRec of "0" is stored as "2"; any other value is kept as
								// sent.
								if(AppData.isRec != null && AppData.isRec.equals("0"))
									AppData.isRec = "2";
							}else{
								loadDialog.dismiss();
								new MyToast(MyAccountActivity.this, response.getString("info")).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						loadDialog.dismiss();
						phoneUserDialog.setCanceledOnTouchOutside(false);
						phoneUserDialog.setCancelable(false);
						phoneUserDialog.chooseView.setVisibility(View.VISIBLE);
						phoneUserDialog.timerCount = 30;
						phoneUserDialog.show();
						new MyToast(MyAccountActivity.this, getString(R.string.connect_fail)).show();
					}
		});
	}

}
