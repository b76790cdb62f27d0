/*
 * Lets an anchor set a title, cover image, room password or paid-room price, location flag and one
 * share platform before starting a phone live broadcast. onCreateView builds the view and
 * registers the fragment with the host's push-stream manager. A later KEY_INITINFO event from that
 * manager fills in the room and hoster data that the start button needs. The cover flow runs
 * gallery pick, then system crop, then upload, then saves the result back into the activity
 * intent. The start button checks the inputs, then either shares first (the live start then comes
 * from the share callbacks) or calls the start listener directly.
 */
package com.ixravel.xblive.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.PhoneAnchorRoomActivity;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.LiveRoomInfo;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.entity.StreamerEvent;
import com.ixravel.xblive.interfaces.EventListener;
import com.ixravel.xblive.interfaces.EventPublisher;
import com.ixravel.xblive.interfaces.OnStartLiveLisener;
import com.ixravel.xblive.manage.PushStreamVideoManage;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.DisplayImageOptionsFactory;
import com.ixravel.xblive.tools.FileUtils;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.InputKeyTools;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.PermissionUtil;
import com.ixravel.xblive.tools.ShareUtilTools;
import com.ixravel.xblive.type.RoomManageType;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 开播前的设置页面：标题、封面、密码、位置与分享
 */
public class StartLiveFragment extends Fragment implements OnClickListener,
		EventListener {

	/**
	 * Share platform buttons. setAllBtnSelect runs before any one is selected, so at most one is
	 * selected at a time.
	 */
	private ImageButton mBtnQQ, mBtnWX, mBtnQZONE, mBtnSina, mBtnPYQ,
			startview_fengmian_set_btn;
	private Button mStartButton, mBackSButton;
	/**
	 * True while a share platform is selected. The start button uses it to choose between sharing
	 * first and starting at once.
	 */
	private boolean hasShare;
	private String platform, utm_medium;
	private EditText mEditText;
	private View mView;
	/**
	 * Starts from the "cover" intent extra and becomes true after a successful upload. The start
	 * button refuses to go on while it is false.
	 */
	private boolean cover = false;// 封面
	private String roomPoster;// 封面

	/**
	 * Casts the host to PhoneAnchorRoomActivity, so this fragment only works inside that activity.
	 */
	private PushStreamVideoManage getPushVideoManage() {
		return (PushStreamVideoManage) ((PhoneAnchorRoomActivity) getActivity())
				.getManage().getManageByType(RoomManageType.PUSHSTREAMVIDEO);
	}

	/**
	 * Stays null until the KEY_INITINFO event arrives. The start button shows a retry toast while
	 * it is null.
	 */
	private LiveRoomInfo mLiveRoomInfo;
	private RoomHoster mRoomHoster;

	@Override
	public void onReceiveEvent(EventPublisher channel, Object data) {
		if (data instanceof StreamerEvent) {
			StreamerEvent mEvent = (StreamerEvent) data;
			switch (mEvent.eventType) {
			case BUNDLE: {
				// For BUNDLE events the payload is expected to be a Bundle whose "type" key names
				// the action; other actions are ignored.
				String action = ((Bundle) mEvent.data).getString("type");
				if ("KEY_INITINFO".equals(action)) {
					mLiveRoomInfo = getPushVideoManage().mCurrentRoomInfo;
					mRoomHoster = getPushVideoManage().mCurrentHoster;
				}
				break;
			}
			default:
				break;
			}
		}
	}

	private ImageView startview_fengmian_img;

	public void setOnStartLiveLisener(OnStartLiveLisener mOnStartLiveLisener) {
		this.mOnStartLiveLisener = mOnStartLiveLisener;
	}

	/** 拍照 */
	private static final int PHOTO_REQUEST_CAREMA = 1;
	/** 相册 */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	/** 裁剪 */
	private static final int PHOTO_REQUEST_CUT = 3;
	private static final int SHARE_SDK_RETURN = 4;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout params from XML are not applied against a
		// container.
		mView = inflater.inflate(R.layout.startphonelive, null);
		initView();
		// Must run after initView, because it uses setPossWord and ll_pay_lb found there.
		initPayRoot();
		return mView;
	}

	/** 是否设置房间密码 */
	private ImageView setPossWord;
	/** 是否设置位置信息 */
	private TextView setLocationOpen;
	private Dialog setOpenPWDialog;
	private EditText et_pay_lb;
	private LinearLayout ll_pay_lb;
	private TextView tv_pay_limit;

	/**
	 * A paid room (AppData.expenseRoom) shows the price entry instead of the password toggle, so
	 * only one of the two is visible.
	 */
	private void initPayRoot() {
		if (AppData.expenseRoom) {
			setPossWord.setVisibility(View.GONE);
			ll_pay_lb.setVisibility(View.VISIBLE);
		} else {
			setPossWord.setVisibility(View.VISIBLE);
			ll_pay_lb.setVisibility(View.GONE);
		}

	}

	/**
	 * 1 means the room password is on; any other value, including the default 0 when the extra is
	 * missing, means off.
	 */
	private int usePwd;
	private String roomPwd;
	private String city;

	private void initView() {
		// Pans the window instead of resizing it and asks for the keyboard to show, so the title
		// field is ready for typing.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// Values come from the activity intent. onActivityResult writes "cover" and "roomPoster"
		// back into that same intent, so a rebuilt view keeps an uploaded cover.
		cover = getActivity().getIntent().getBooleanExtra("cover", false);
		roomPoster = getActivity().getIntent().getStringExtra("roomPoster");
		usePwd = getActivity().getIntent().getIntExtra("usePwd", 0);
		roomPwd = getActivity().getIntent().getStringExtra("roomPwd");
		city = getActivity().getIntent().getStringExtra("city");
		mStartButton = (Button) mView
				.findViewById(R.id.startphonelive_btn_start);
		mBackSButton = (Button) mView.findViewById(R.id.startphonelive_btn_back);
		mEditText = (EditText) mView
				.findViewById(R.id.startphonelive_et_streamname);
		startview_fengmian_img = (ImageView) mView
				.findViewById(R.id.startview_fengmian_img);
		startview_fengmian_set_btn = (ImageButton) mView
				.findViewById(R.id.startview_fengmian_set_btn);
		setPossWord = (ImageView) mView.findViewById(R.id.startlive_setpossword);
		setLocationOpen = (TextView) mView
				.findViewById(R.id.startlive_setlocationopen);

		mBtnQZONE = (ImageButton) mView.findViewById(R.id.share_qqzone);
		mBtnQQ = (ImageButton) mView.findViewById(R.id.share_qq);
		mBtnSina = (ImageButton) mView.findViewById(R.id.share_weibo);
		mBtnPYQ = (ImageButton) mView.findViewById(R.id.share_pengyouquan);
		mBtnWX = (ImageButton) mView.findViewById(R.id.share_weixin);
		et_pay_lb = (EditText) mView.findViewById(R.id.et_pay_lb);
		ll_pay_lb = (LinearLayout) mView.findViewById(R.id.ll_pay_lb);
		tv_pay_limit = (TextView) mView.findViewById(R.id.tv_pay_limit);

		((PhoneAnchorRoomActivity) getActivity()).getManage()
				.getManageByType(RoomManageType.PUSHSTREAMVIDEO).add(this);

		// initData reads views that initView has just found, so this order must be kept.
		initData();
		initViewOper();
	}

	/**
	 * Passed to the start listener as the location choice. initData and the location toggle keep
	 * it in step with the toggle's selected state.
	 */
	private boolean openLocationOK = true;

	private void initData() {
		if (usePwd == 1) {
			setPossWord.setSelected(true);
		} else {
			setPossWord.setSelected(false);
		}
		// Without location permission, location starts off. Otherwise openLocationOK keeps its
		// default of true and the toggle is shown selected.
		if (!PermissionUtil.checkLocation(getActivity())) {
			setLocationOpen.setSelected(false);
			openLocationOK = false;
		} else {
			setLocationOpen.setSelected(true);
		}

		// A missing or empty city falls back to a fixed region label. The leading space is part of
		// the displayed text.
		if (city != null && !city.isEmpty()) {
			setLocationOpen.setText(" " + city);
		} else {
			setLocationOpen.setText(" 福建");
		}
		// No button is selected on a fresh view, so Moments (silent share) is chosen by default.
		if (!mBtnPYQ.isSelected()) {
			hasShare = true;
			setAllBtnSelect();
			mBtnPYQ.setSelected(true);
			silent = true;
			platform = "WechatMoments";
			utm_medium = "weixin";
		}
		if (cover) {
			ImageLoader.getInstance().displayImage(
					MethodTools.initUrl(roomPoster), startview_fengmian_img,
					DisplayImageOptionsFactory.photo);
		}
	}

	/** 点击事件处理 */
	private void initViewOper() {
		// Passing null still makes the root clickable, so taps on empty space are consumed here
		// and do not reach views behind the fragment.
		mView.setOnClickListener(null);
		mBtnQZONE.setOnClickListener(this);
		mBtnQQ.setOnClickListener(this);
		mBtnSina.setOnClickListener(this);
		mBtnPYQ.setOnClickListener(this);
		mBtnWX.setOnClickListener(this);
		mStartButton.setOnClickListener(this);
		mBackSButton.setOnClickListener(this);
		setPossWord.setOnClickListener(this);
		setLocationOpen.setOnClickListener(this);
		startview_fengmian_set_btn.setOnClickListener(this);
		startview_fengmian_img.setOnClickListener(this);
		et_pay_lb.setOnClickListener(this);
	}

	public void setAllBtnSelect() {
		mBtnQQ.setSelected(false);
		mBtnPYQ.setSelected(false);
		mBtnQZONE.setSelected(false);
		mBtnSina.setSelected(false);
		mBtnWX.setSelected(false);
	}

	/**
	 * Cancel sends isUsePwd 0 with an empty password. Confirm needs non-empty trimmed text: for
	 * example "  " trims to "", a toast appears and the dialog stays open with no request sent.
	 * Otherwise it stores roomPwd and sends 1. Every path that dismisses the dialog also calls
	 * requestSetPwd.
	 */
	private OnClickListener dialogOnclickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int isUsePwd = 0;
			String roomPW = "";
			switch (v.getId()) {
			case R.id.btn_cancel:
				isUsePwd = 0;
				setPossWord.setSelected(false);
				break;
			case R.id.btn_determine:
				roomPW = ((EditText) setOpenPWDialog
						.findViewById(R.id.editv_limit_pw)).getText().toString()
						.trim();
				if (roomPW == null || roomPW.isEmpty()) {
					CustomToast.showToast("请输入密码");
					return;
				}
				isUsePwd = 1;
				setPossWord.setSelected(true);
				roomPwd = roomPW;
				break;

			default:
				break;
			}
			setOpenPWDialog.dismiss();// 关闭
			requestSetPwd(getActivity(), isUsePwd, roomPW);
		}
	};

	/**
	 * Tells the server the password state. Success is ignored and errors get only the base
	 * callback's handling, so the toggle keeps what the dialog chose whatever the server replies.
	 */
	public void requestSetPwd(Context context, int isUsePwd, String rwd) {
		NetServiceAPI.roomPwd(context, isUsePwd, rwd,
				new NetCallback<String>() {

					@Override
					public void onSuccess(int statusCode,
							ResultResponse<String> data) {

					}

					@Override
					public void onError(int statusCode,
							ResultResponse<String> errorResponse) {

						super.onError(statusCode, errorResponse);
					}

				});
	}

	/**
	 * Starts the live first through onShareError, then asks the manager for the share gift for
	 * that platform name.
	 */
	public void onShareComplete(String name) {
		onShareError();
		getPushVideoManage().getShareGift(name);
	}

	/**
	 * Despite its name, this is the common way to start the live. It passes the current title and
	 * location flag to the listener, which must already be set through setOnStartLiveLisener.
	 */
	public void onShareError() {
		mOnStartLiveLisener.onStartLiveLisener(liveTitle, openLocationOK);
	}

	private String liveTitle;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the selected button clears it and sets hasShare to false. platform and
		// utm_medium keep their old values but are not read while hasShare is false.
		case R.id.share_pengyouquan:// 朋友圈
			if (!mBtnPYQ.isSelected()) {
				hasShare = true;
				setAllBtnSelect();
				mBtnPYQ.setSelected(true);
				silent = true;
				platform = "WechatMoments";
				utm_medium = "weixin";
			} else {
				hasShare = false;
				mBtnPYQ.setSelected(false);
			}
			break;
		case R.id.share_weixin:// 微信
			if (!mBtnWX.isSelected()) {
				hasShare = true;
				setAllBtnSelect();
				mBtnWX.setSelected(true);
				silent = false;
				platform = "Wechat";
				utm_medium = "weixin";
			} else {
				hasShare = false;
				mBtnWX.setSelected(false);
			}
			break;
		case R.id.share_qqzone:// 空间
			if (!mBtnQZONE.isSelected()) {
				hasShare = true;
				setAllBtnSelect();
				mBtnQZONE.setSelected(true);
				silent = false;
				platform = "QZone";
				utm_medium = "qzone";
			} else {
				hasShare = false;
				mBtnQZONE.setSelected(false);
			}
			break;
		case R.id.share_qq:// qq
			if (!mBtnQQ.isSelected()) {
				hasShare = true;
				setAllBtnSelect();
				mBtnQQ.setSelected(true);
				silent = false;
				platform = "QQ";
				utm_medium = "qq";
			} else {
				hasShare = false;
				mBtnQQ.setSelected(false);
			}
			break;
		case R.id.share_weibo:// weibo
			if (!mBtnSina.isSelected()) {
				hasShare = true;
				setAllBtnSelect();
				mBtnSina.setSelected(true);
				silent = true;
				platform = "SinaWeibo";
				utm_medium = "sinaweibo";
			} else {
				hasShare = false;
				mBtnSina.setSelected(false);
			}
			break;
		// Without location permission, this shows the settings message and forces location off.
		// With permission, each tap flips the toggle and openLocationOK together.
		case R.id.startlive_setlocationopen:// 位置
			if (!PermissionUtil.checkLocation(getActivity())) {
				new DialogTools(getActivity())
						.displayMessage(getString(R.string.locationSetting));
				v.setSelected(false);
				openLocationOK = false;
			} else {
				if (v.isSelected()) {
					v.setSelected(false);
					openLocationOK = false;
				} else {
					v.setSelected(true);
					openLocationOK = true;
				}
			}

			break;
		case R.id.startlive_setpossword:// 密码
			// A new dialog is built on each tap and filled with the last confirmed roomPwd, or
			// with the intent value if none has been confirmed.
			setOpenPWDialog = new DialogTools(getActivity())
					.setLiveLimitDialog("设置房间密码", dialogOnclickListener);
			((EditText) setOpenPWDialog.findViewById(R.id.editv_limit_pw))
					.setInputType(InputType.TYPE_CLASS_TEXT);
			((EditText) setOpenPWDialog.findViewById(R.id.editv_limit_pw))
					.setText(roomPwd);
			((Button) setOpenPWDialog.findViewById(R.id.btn_cancel))
					.setTextColor(Color.parseColor("#dc7346"));
			setOpenPWDialog.show();
			break;
		case R.id.startphonelive_btn_back:// 返回
			// Resets the global live status to 0 before leaving, so other screens do not see a
			// live in progress.
			AppData.liveStatus = 0;
			getActivity().finish();
			break;
		case R.id.startview_fengmian_img:// 封面设置
		case R.id.startview_fengmian_set_btn:
			gallery(v);
			break;
		case R.id.startphonelive_btn_start:// 开始
			// The title is trimmed, and an empty title is accepted. The checks run in this order:
			// room info, length over 15, cover, then price.
			liveTitle = mEditText.getText().toString().trim() + "";
			if (mLiveRoomInfo == null) {
				new MyToast(getActivity(), "网络延时，请重试！").show();
				return;
			}
			if (liveTitle.length() > 15) {
				new MyToast(getActivity(), "标题不能超过15！").show();
				return;
			}
			if (!cover) {
				new MyToast(getActivity(), "您还没设置封面！").show();
				return;
			}
			// The price check runs only when AppData.defuatCash is non-zero. With min 10 and max
			// 100: "abc" fails to parse and "5" is out of range, and both show the range message;
			// "50" sets AppData.liveXB to 50.
			if (AppData.defuatCash != 0) {
				String pay_lb = et_pay_lb.getText().toString();
				if (TextUtils.isEmpty(pay_lb)) {
					tv_pay_limit.setText("聊币不能为空哦~");
					return;
				}
				int xinbi;
				try {
					xinbi = Integer.parseInt(pay_lb);
				} catch (NumberFormatException e) {
					tv_pay_limit.setText("只能填写" + AppData.minCash + "~"
							+ AppData.maxCash + "之间的数字哦~");
					return;
				}
				if (xinbi > AppData.maxCash || xinbi < AppData.minCash) {
					tv_pay_limit.setText("只能填写" + AppData.minCash + "~"
							+ AppData.maxCash + "之间的数字哦~");
					return;
				} else {
					AppData.liveXB = Integer.parseInt(pay_lb);
					System.out.println("AppData.liveXB2" + AppData.liveXB);
				}
			}
			// The share path sends type "1" and the roomId as parameters. The live starts only
			// from a share callback below, not here.
			if (hasShare) {
				RequestParams params = new RequestParams();
				params.put("type", "1");
				params.put("roomId", mLiveRoomInfo.roomId);
				ShareUtilTools.getShareContent(silent, platform, utm_medium,
						mRoomHoster, mLiveRoomInfo.poster, params,
						getActivity(), new PlatformActionListener() {

							@Override
							public void onError(Platform arg0, int arg1,
									Throwable arg2) {
								onShareError();
							}

							@Override
							public void onComplete(Platform arg0, int arg1,
									HashMap<String, Object> arg2) {
								// The live starts only when the platform name is non-empty. If the
								// name is empty, or the lookup throws NullPointerException,
								// neither onShareComplete nor the listener runs.
								String platformName = null;
								try {
									platformName = arg0.getDb()
											.getPlatformNname();
									if (platformName != null
											&& platformName.length() > 0) {
										onShareComplete(platformName);
									}
								} catch (NullPointerException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onCancel(Platform arg0, int arg1) {
								onShareError();
							}
						}, true);
			} else {
				// The keyboard is hidden only on the no-share path, before the listener starts the
				// live.
				InputKeyTools.hideInput(getActivity(), mEditText);
				mOnStartLiveLisener.onStartLiveLisener(liveTitle, openLocationOK);
				break;
			}
		}
	}

	public void uploadroomposter(Bitmap bitmap, NetCallback<String> response) {
		RequestParams params = new RequestParams();
		try {
			// The cropped bitmap is written to a file and posted as a multipart field, with the
			// session ID in the query string. On IOException nothing is sent, the callback is never
			// called and a toast tells of the failure.
			params.put("roomPoster", FileUtils.decodeToFile(bitmap));
			HttpUtils.postJsonFromObject(NetWorkInfo.post_uploadroomposter
					+ "?PHPSESSID=" + AppData.sessionID, params, response);
		} catch (IOException e) {
			e.printStackTrace();
			new MyToast(getActivity(), "封面上传失败").show();
		}

	}

	/**
	 * Passed to ShareUtilTools. It is true for Moments and Weibo and false for WeChat, QQ and
	 * QZone.
	 */
	private boolean silent;
	/**
	 * Set by crop and read back when the crop result arrives, so crop must run before the
	 * PHOTO_REQUEST_CUT result is handled.
	 */
	private Uri uritempFile;
	private OnStartLiveLisener mOnStartLiveLisener;

	/**
	 * 打开相册
	 * 
	 * @param view
	 */
	public void gallery(View view) {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// Started from the activity, so the result reaches onActivityResult here only if the host
		// activity passes it on.
		getActivity().startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void crop(Uri uri) {
		// 调用系统中自带的图片剪裁
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 621);
		intent.putExtra("outputY", 621);
		uritempFile = Uri.parse("file:///"
				+ Environment.getExternalStorageDirectory().getPath()
				+ "/small.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		getActivity().startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// A cancelled pick returns no data, and nothing happens.
			if (data != null) {
				// 得到图片的Uri
				Uri uri = data.getData();
				crop(uri);
			}

		} else if (requestCode == PHOTO_REQUEST_CUT) {
			// This branch runs only when the crop returns RESULT_OK. It then relies on being able
			// to open uritempFile.
			if (resultCode != Activity.RESULT_OK) {
				return;
			}
			try {
				// 获取裁剪后的图片，并显示出来
				InputStream in = getActivity().getContentResolver()
						.openInputStream(uritempFile);
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					FileUtils.closeQuietly(in);
				}
				// The local crop is shown at once. cover stays false until the upload succeeds, so
				// start is still blocked if the upload fails.
				startview_fengmian_img.setImageBitmap(bitmap);
				uploadroomposter(bitmap, new NetCallback<String>() {
					@Override
					public void onSuccess(int statusCode,
							ResultResponse<String> data) {
						// On success the server's poster path replaces the local image, and the
						// intent extras are updated for later view rebuilds. A reply that is not a
						// success changes nothing.
						if (data.issucces()) {
							cover = true;
							ImageLoader.getInstance().displayImage(
									MethodTools.initUrl(data.getData()),
									startview_fengmian_img,
									DisplayImageOptionsFactory.photo);
							getActivity().getIntent().putExtra("roomPoster",
									data.getData());
							getActivity().getIntent().putExtra("cover", true);
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable throwable,
							JSONObject errorResponse) {
						new MyToast(getActivity(), "封面上传失败").show();
					}
				});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				CustomToast.showToast("获取失败");
			}
		}
	}

}
