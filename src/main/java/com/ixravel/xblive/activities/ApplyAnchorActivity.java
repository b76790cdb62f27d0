/*
 * Runs a sign-up form that collects personal, contact, city, family, ID-card and bank details and
 * posts them, with up to two cropped ID photos, to the server. On start it fetches the family
 * options and the user's current application status, which may reveal the success panel straight
 * away. Each photo goes through gallery or camera, then a 1:1 crop, and the decoded bitmap is kept
 * in the slot chosen by imageFlag. On submit, applyAnchor checks name, phone and city in that
 * order, writes the bitmaps to temporary JPEG files, and deletes those files once the request
 * finishes.
 */
package com.ixravel.xblive.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.tools.FileUtils;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.dialog.CitySelectDialog;
import com.ixravel.xblive.dialog.CitySelectDialog.CitySelectLinstener;
import com.ixravel.xblive.entity.ApplyAnchorOptions;
import com.ixravel.xblive.entity.CheckSignInfo;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.manage.UserInfoManage;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.ParamsTools;
import com.ixravel.xblive.view.LoadingDialog;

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
 * 申请开播界面
 */
public class ApplyAnchorActivity extends BaseActivity implements OnClickListener {

	private EditText et_realname, et_phone, et_qq, et_idCardNum;
	private EditText et_bankNum, et_bankName, et_bankUserName;

	private RadioGroup rg_sex;

	private View view_choose_city, view_choose_family;
	private TextView tv_city, tv_family, title;

	private ImageView iv_city_choose_arrow, iv_family_choose_arrow;
	private ImageView iv_idCard_1, iv_idCard_2;

	private CheckBox cb_agreement;

	/**
	 * Both lists start empty and are replaced by the server's lists when getCheckSignInfo gets
	 * code 0.
	 */
	private List<ApplyAnchorOptions> citys = new ArrayList<ApplyAnchorOptions>();
	private List<ApplyAnchorOptions> familys = new ArrayList<ApplyAnchorOptions>();

	private PopupWindow cityWindow, familyWindow;
	private LayoutInflater inflater;
	private LoadingDialog loadDialg;
	private DialogTools dialogTool;

	/**
	 * choose_city stays null until the city dialog reports a pick, and applyAnchor refuses to
	 * submit while it is null. choose_family starts as the "no family" placeholder set in
	 * onCreate.
	 */
	private ApplyAnchorOptions choose_city, choose_family;

	private View success_view;

	/**
	 * Filled only by a successful crop result; a null bitmap means that photo is simply left out
	 * of the upload.
	 */
	private Bitmap bp_idCard_1;
	private Bitmap bp_idCard_2;

	/**
	 * The three request codes keep gallery, camera and crop results apart in onActivityResult.
	 */
	public static final int REQUEST_CODE_CUT = 2; // 请求码
	private static final int SELECT_IMG_ALBUM = 0;// 专辑获取图片
	private static final int SELECT_IMG_CAMERA = 1;// 照相机获取图片

	/**
	 * File URI passed to the camera as its output, read back as photoUri once the camera returns
	 * RESULT_OK.
	 */
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/91NS/temp.jpg";// temp file

	private Dialog choosePhotoDialog;// 选择图片方式的对话框

	/**
	 * photoUri is where the camera writes, and cropUri is where the crop activity writes and where
	 * onActivityResult decodes from.
	 */
	private Uri photoUri, cropUri;// 选择图片时对应的Uri

	/**
	 * Set to 1 or 2 before the photo dialog opens; the crop result goes into the matching ID-card
	 * slot, and any other value drops it.
	 */
	private int imageFlag;// 获取图片按钮的标识

	/**
	 * Directory for the temporary upload JPEGs; decodeToFile appends a millisecond timestamp and
	 * ".jpg" directly to this string.
	 */
	private String idCardImgPath;// 身份证图片保存路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_anchor_view);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Not cancelable, so the user can't back out while the status check or the submit is
		// running; every response path dismisses it.
		loadDialg = new LoadingDialog(this, R.style.load_dialog);
		loadDialg.setCancelable(false);
		dialogTool = new DialogTools(this);
		// Placeholder option, so familyId always has a value even if the family list never loads.
		choose_family = new ApplyAnchorOptions("暂不选择家族", "", 0);
		idCardImgPath = Environment.getExternalStorageDirectory() + "/"
				+ getString(R.string.feedback_img_save_path);
		final File feedbackFile = new File(idCardImgPath);
		// Created up front so that decodeToFile can open its output stream without first making
		// the folder.
		if (!feedbackFile.exists()) {
			feedbackFile.mkdirs();
		}
		// initView must run first, because initListener and initData use the views it looks up.
		initView();
		initListener();
		initData();
	}

	private void initData() {
		// A user whose flag is 1 gets the same form under a verification title instead of the
		// application title.
		if (UserInfoManage.getInstance().getmUserModel().getIsAlllive() == 1) {
			title.setText("实名认证");
		} else {
			title.setText("申请开播");
		}
		loadDialg.show();
		getCheckSignInfo();
	}

	private void initView() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		TextView tv_apply_username = (TextView) findViewById(R.id.tv_apply_username);
		tv_apply_username.setText(AppData.userModel.getUserName());
		et_realname = (EditText) findViewById(R.id.et_user_realname);
		rg_sex = (RadioGroup) findViewById(R.id.radiogroup_sex);
		// Woman is preselected, so the sex switch in applyAnchor normally finds a checked button.
		rg_sex.check(R.id.radiobutton_woman);
		view_choose_city = findViewById(R.id.view_city_choose);
		view_choose_city.setOnClickListener(this);
		tv_city = (TextView) findViewById(R.id.tv_user_city);
		iv_city_choose_arrow = (ImageView) findViewById(R.id.iv_city_choose_arrow);
		view_choose_family = findViewById(R.id.view_family_choose);
		view_choose_family.setOnClickListener(this);
		tv_family = (TextView) findViewById(R.id.tv_join_family);
		title = (TextView) findViewById(R.id.title);
		iv_family_choose_arrow = (ImageView) findViewById(R.id.iv_family_choose_arrow);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_qq = (EditText) findViewById(R.id.et_qq_num);
		et_idCardNum = (EditText) findViewById(R.id.et_idcard_num);
		iv_idCard_1 = (ImageView) findViewById(R.id.iv_idcard_photo_1);
		iv_idCard_2 = (ImageView) findViewById(R.id.iv_idcard_photo_2);
		iv_idCard_1.setOnClickListener(this);
		iv_idCard_2.setOnClickListener(this);
		et_bankNum = (EditText) findViewById(R.id.et_bank_num);
		et_bankUserName = (EditText) findViewById(R.id.et_bank_username);
		et_bankName = (EditText) findViewById(R.id.et_bank_name);
		cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);
		final Button btn_apply = (Button) findViewById(R.id.btn_apply);
		btn_apply.setOnClickListener(this);
		cb_agreement
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecking only dims the button; it stays clickable, and applyAnchor
						// does nothing while the box is unchecked.
						if (isChecked) {
							btn_apply.setAlpha(1.0f);
						} else {
							btn_apply.setAlpha(0.5f);
						}
					}
				});
		TextView tv_sign_agreement = (TextView) findViewById(R.id.tv_sign_agreement);
		tv_sign_agreement.setOnClickListener(this);
		TextView tv_sign_standard = (TextView) findViewById(R.id.tv_sign_standard);
		tv_sign_standard.setOnClickListener(this);
		success_view = findViewById(R.id.apply_success_view);
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
	}

	private void initListener() {
		et_realname.setOnFocusChangeListener(mFocusChangeListener);
		et_phone.setOnFocusChangeListener(mFocusChangeListener);
		et_idCardNum.setOnFocusChangeListener(mFocusChangeListener);
		et_bankNum.setOnFocusChangeListener(mFocusChangeListener);
		et_bankUserName.setOnFocusChangeListener(mFocusChangeListener);
		et_bankName.setOnFocusChangeListener(mFocusChangeListener);
	}

	// 焦点监听
	OnFocusChangeListener mFocusChangeListener = new OnFocusChangeListener() {
		// showTips flips to true on the first focus gain and stays true, so a field that loses
		// focus before any field has had focus shows no tip.
		boolean showTips = false;
		String tipContent;

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				showTips = true;
			}
			if (!hasFocus && showTips) {
				// 清除上一个输入框留下的提示
				tipContent = null;
				// Empty fields get a tip only for phone and real name. Filled fields are checked
				// only for phone, through MethodTools.isMobile; the other watched fields never
				// produce a tip.
				if (TextUtils.isEmpty(((EditText) v).getText().toString())) {
					switch (v.getId()) {
					case R.id.et_phone:
						tipContent = "请填写正确的手机号码";
						break;
					case R.id.et_user_realname:
						tipContent = "请填写真实姓名";
						break;
					default:
						break;
					}
				} else {
					switch (v.getId()) {
					case R.id.et_phone:
						if (!MethodTools.isMobile(et_phone.getText().toString())) {
							tipContent = "请填写正确的手机号码";
						}
						break;
					default:
						break;
					}
				}
				if (!TextUtils.isEmpty(tipContent))
					new MyToast(ApplyAnchorActivity.this, tipContent).show();
			}
		}
	};

	/**
	 * 获取主播信息【新家族版】
	 */
	private void getCheckSignInfo() {
		loadDialg.show();
		NetServiceAPI.getCheckSignInfo(ApplyAnchorActivity.this, AppData.uid,
				new NetCallback<CheckSignInfo>() {

					@Override
					public void onSuccess(int statusCode,
							ResultResponse<CheckSignInfo> data) {
						CheckSignInfo checkSignInfo = data.getData();
						switch (data.getCode()) {
						// Only code 0 updates the options; any other code reaching onSuccess
						// leaves the lists and labels unchanged.
						case 0:
							// 请求成功
							citys = checkSignInfo.getCityList();
							familys = checkSignInfo.getFamilyList();
							// The placeholder is put at index 0 so the user can still choose no
							// family from the drop-down.
							familys.add(0, choose_family);
							// The loop doesn't stop at the first match, so if several families
							// have isDefault == 1 the last one wins. If none match, the
							// placeholder stays selected.
							for (int i = 0; i < familys.size(); i++) {
								if (familys.get(i).isDefault == 1) {
									// 设置默认家族信息
									choose_family = familys.get(i);
									tv_family.setText(choose_family.name);
								}
							}
							// 显示当前选中的家族
							tv_family.setText(choose_family.name);

							break;

						}
					}

					@Override
					public void onError(int statusCode,
							ResultResponse<String> errorResponse) {
						// super.onError runs first, before the status code chooses the UI
						// reaction.
						super.onError(statusCode, errorResponse);
						switch (errorResponse.getCode()) {
						// 120 means an application is already submitted, so the success panel is
						// shown at once in place of the form. 118 leaves the empty form for a
						// first application.
						case 120:
							// 120已提交、审核中
							success_view.setVisibility(View.VISIBLE);
							break;
						case 118:
							// 118未认证
							break;
						default:
							// 弹出错误信息
							MethodTools.showCloseMessageDialog(
									ApplyAnchorActivity.this,
									errorResponse.getInfo());
							break;
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						loadDialg.dismiss();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_cancel:
			// This id, along with the two album and camera ids below, lives in the photo dialog;
			// showPhotoChooseDialog routes their clicks here.
			choosePhotoDialog.dismiss();
			break;
		case R.id.view_city_choose:
			iv_city_choose_arrow.setImageResource(R.drawable.arrow_up);
			// A new dialog is made on each tap. Its callback sets both the label and choose_city,
			// whose fields then feed the "city" and "birth" params in applyAnchor.
			CitySelectDialog selectDialog = new CitySelectDialog(
					ApplyAnchorActivity.this);
			selectDialog
					.setLinstener(new CitySelectLinstener() {

						@Override
						public void cityChanged(String ProviceName,
								String CityName, String AreaName) {
							tv_city.setText(ProviceName + CityName + AreaName);
							choose_city = new ApplyAnchorOptions(CityName,
									ProviceName, 0);
							iv_city_choose_arrow
									.setImageResource(R.drawable.arrow_down);
						}
					});
			selectDialog.show();
			break;
		case R.id.tv_album_selected:
			// 专辑获取图片
			getImageFromAlbum();
			choosePhotoDialog.dismiss();
			break;
		case R.id.tv_album_camera:
			// 相机获取图片
			getImageFromCamera();
			choosePhotoDialog.dismiss();
			break;
		case R.id.view_family_choose:
			// If the window already exists it is dismissed first and then shown again under the
			// tapped view. On the first tap it is built using that view's current width.
			getFamilyWindowInstance();
			familyWindow.showAsDropDown(v, 0, 0);
			iv_family_choose_arrow.setImageResource(R.drawable.arrow_up);
			break;
		case R.id.iv_idcard_photo_1:
			// The flag must be set before the dialog opens, because the crop result, several
			// activity round trips later, reads it to choose the slot.
			imageFlag = 1;
			showPhotoChooseDialog();
			break;
		case R.id.iv_idcard_photo_2:
			imageFlag = 2;
			showPhotoChooseDialog();
			break;
		case R.id.btn_apply:
			applyAnchor();
			break;
		case R.id.tv_sign_agreement:
		case R.id.tv_sign_standard:
			Intent intent = new Intent(ApplyAnchorActivity.this,
					AnchorSignAgreement.class);
			if (v.getId() == R.id.tv_sign_standard) {
				intent.putExtra("type", 2);
			} else {
				intent.putExtra("type", 1);
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void applyAnchor() {
		// Checks run in order name, phone, city, and each failure shows its own message and stops.
		// For example, an empty name reports only the name error, even if the phone is wrong too.
		if (cb_agreement.isChecked()) {
			// 判断用户真实姓名是否规范
			RequestParams params = new RequestParams();

			String realName = et_realname.getText().toString();
			if (!TextUtils.isEmpty(realName)) {
				params.put("realName", realName);
				String phoneNum = et_phone.getText().toString();
				if (!TextUtils.isEmpty(phoneNum)
						&& MethodTools.isMobile(phoneNum)) {
					params.put("telephone", phoneNum);
					if (choose_city != null) {
						// 设置用户所在城市
						params.put("city", choose_city.name);
						params.put("birth", choose_city.birth);
						// 设置家族ID
						params.put("familyId", choose_family.id);
						// 设置主播性别
						switch (rg_sex.getCheckedRadioButtonId()) {
						case R.id.radiobutton_man:
							params.put("sex", 1);
							break;
						case R.id.radiobutton_woman:
							params.put("sex", 0);
							break;
						default:
							break;
						}
						// Tracks every temporary file written, so that both the failure path and
						// onFinish can delete them.
						final List<File> picFiles = new ArrayList<File>();
						try {
							if (bp_idCard_1 != null) {
								File pic1 = decodeToFile(bp_idCard_1);
								if (pic1 != null) {
									picFiles.add(pic1);
								}
								params.put("pic1",pic1);
							}
							if (bp_idCard_2 != null) {
								File pic2 = decodeToFile(bp_idCard_2);
								if (pic2 != null) {
									picFiles.add(pic2);
								}
								params.put("pic2",pic2);
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							for (File f : picFiles) {
								f.delete();
							}
							dialogTool.displayMessage("身份证照片保存失败，请重试");
							return;
						}
						// The QQ, ID-card and bank fields are sent as typed, with no validation,
						// and may be empty.
						params.put(ParamsTools.REQUEST_PARAMS_QQ, et_qq.getText().toString());
						params.put("idCardNum", et_idCardNum.getText().toString());
						params.put("accountName", et_bankUserName.getText().toString());
						params.put("bank", et_bankName.getText().toString());
						params.put("cardNumber", et_bankNum.getText().toString());
						params.put("type", "1");
						// 提交申请
						loadDialg.show();
						HttpUtils.postJsonObject(
								NetWorkInfo.apply_sign_anchor, params,
								new JsonHttpResponseHandler() {
									public void onSuccess(int statusCode,
											Header[] headers,
											JSONObject response) {
										super.onSuccess(statusCode,
												headers, response);
										loadDialg.dismiss();
										try {
											// The JSON "code" decides the outcome: 0 plays the
											// success animation, and any other value shows the
											// server's "info" text.
											int code = response
													.getInt("code");
											if (code == 0) {
												// 请求成功
												showSuccessView();
											} else {
												dialogTool.displayMessage(response
														.getString("info"));
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									public void onFailure(int statusCode,Header[] headers,
											    String responseString,Throwable throwable) {
										loadDialg.dismiss();
										// This overload leaves error reporting to the superclass
										// and only dismisses the loading dialog itself.
										super.onFailure(statusCode,headers,responseString,throwable);
									}
									public void onFailure(
											int statusCode,
											Header[] headers,
											Throwable throwable,
											JSONObject errorResponse) {
										// 请求错误
										loadDialg.dismiss();
										dialogTool.displayMessage("请求数据失败\n请检查网络连接");
									}

									public void onFinish() {
										super.onFinish();
										// Runs after success or failure, so the temporary JPEGs
										// live only for as long as the upload takes.
										for (File f : picFiles) {
											f.delete();
										}
									}
								});
					} else {
						dialogTool.displayMessage("请选择正确的城市");
					}
				} else {
					dialogTool.displayMessage("请填写正确的手机号码");
				}
			} else {
				dialogTool.displayMessage("请填写真实姓名");
			}
		}
	}

	/**
	 * 获取cityWindow实例
	 */
	private void getCityWindowInstance() {
		if (cityWindow != null) {
			cityWindow.dismiss();
		} else {
			initCityChooseWindow();
		}
	}

	/**
	 * 初始化cityWindow
	 */
	private void initCityChooseWindow() {
		View popupWindow = inflater.inflate(
				R.layout.apply_anchor_choose_window, null);
		cityWindow = new PopupWindow(popupWindow,
				view_choose_city.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
		cityWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.type_choose_window_bg));
		cityWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				iv_city_choose_arrow
						.setImageResource(R.drawable.arrow_down);
			}
		});
		ListView lv_Options = (ListView) popupWindow
				.findViewById(R.id.lv_options);
		lv_Options.setDividerHeight(0);
		lv_Options.setAdapter(new optionsAdapter(citys));
		lv_Options.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cityWindow.dismiss();
				// 保存当前被选中的选项
				choose_city = citys.get(position);
				tv_city.setText(choose_city.name);
			}
		});
	}

	/**
	 * 获取familyWindow实例
	 */
	private void getFamilyWindowInstance() {
		// Built once and reused afterwards; because the adapter holds the familys list, the window
		// has to be first opened after the family list arrives to show the server's families.
		if (familyWindow != null) {
			familyWindow.dismiss();
		} else {
			initFamilyChooseWindow();
		}
	}

	/**
	 * 初始化familyWindow
	 */
	private void initFamilyChooseWindow() {
		View popupWindow = inflater.inflate(
				R.layout.apply_anchor_choose_window, null);
		familyWindow = new PopupWindow(popupWindow,
				view_choose_family.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
		familyWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.type_choose_window_bg));
		familyWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				iv_family_choose_arrow
						.setImageResource(R.drawable.arrow_down);
			}
		});
		ListView lv_Options = (ListView) popupWindow
				.findViewById(R.id.lv_options);
		lv_Options.setDividerHeight(0);
		lv_Options.setAdapter(new optionsAdapter(familys));
		lv_Options.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				familyWindow.dismiss();
				// 保存当前被选中的选项
				choose_family = familys.get(position);
				tv_family.setText(choose_family.name);
			}
		});
	}

	/**
	 * Shows each option's name in a one-line row and reuses recycled rows through a tag-held
	 * holder. getItemId returns 0 for every row, so clicks rely on position instead.
	 */
	private class optionsAdapter extends BaseAdapter {
		List<ApplyAnchorOptions> strs;

		public optionsAdapter(List<ApplyAnchorOptions> strs) {
			this.strs = strs;
		}

		@Override
		public int getCount() {
			return strs.size();
		}

		@Override
		public Object getItem(int position) {
			return strs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.apply_anchor_options_item, parent, false);
				vh.tv_option = (TextView) convertView
						.findViewById(R.id.tv_content);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv_option.setText(strs.get(position).name);
			return convertView;
		}

		private class ViewHolder {
			TextView tv_option;
		}

	}

	/**
	 * 显示申请成功的动画
	 */
	private void showSuccessView() {
		// Slides the panel from one screen height below its place up to its resting position over
		// 600 ms. The view is made visible when the animation starts, so it doesn't show up before
		// sliding in.
		TranslateAnimation anim = new TranslateAnimation(0, 0, AppData.screenHeight, 0);
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				success_view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		anim.setDuration(600);
		success_view.startAnimation(anim);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The gallery result is judged by whether data carries a URI, not by resultCode; a
		// cancelled pick normally returns no data and so does nothing.
		case SELECT_IMG_ALBUM:
			if (data != null && data.getData() != null) {
				getImageFromCut(data.getData());
			}
			break;
		case SELECT_IMG_CAMERA:
			if (resultCode == RESULT_OK) {
				// The camera returns no URI of its own, so the crop is started from photoUri, the
				// file the camera was told to write.
				getImageFromCut(photoUri);
			}
			break;
		case REQUEST_CODE_CUT:
			if (resultCode == RESULT_OK) {
				Bitmap bitmap = null;
				InputStream is = null;
				try {
					is = getContentResolver().openInputStream(cropUri);
					bitmap = BitmapFactory.decodeStream(is);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					FileUtils.closeQuietly(is);
				}
				if (bitmap != null) {
					switch (imageFlag) {
					case 1:
						bp_idCard_1 = bitmap;
						iv_idCard_1.setImageBitmap(bp_idCard_1);
						break;
					case 2:
						bp_idCard_2 = bitmap;
						iv_idCard_2.setImageBitmap(bp_idCard_2);
						break;

					default:
						break;
					}
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 显示选择图片框
	 */
	private void showPhotoChooseDialog() {
		// Makes a new dialog on each call and points its three options back at this activity's
		// onClick.
		choosePhotoDialog = new DialogTools(this).displayImgSelected();
		TextView tv_album_selected = (TextView) choosePhotoDialog.getWindow()
				.findViewById(R.id.tv_album_selected);
		tv_album_selected.setOnClickListener(this);
		TextView tv_album_camera = (TextView) choosePhotoDialog.getWindow()
				.findViewById(R.id.tv_album_camera);
		tv_album_camera.setOnClickListener(this);
		TextView tv_cancel = (TextView) choosePhotoDialog.getWindow()
				.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
	}

	/**
	 * 跳转至专辑获取图片
	 */
	protected void getImageFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");// 相片类型
		startActivityForResult(intent, SELECT_IMG_ALBUM);
	}

	/**
	 * 跳转至相机获取图片
	 */
	protected void getImageFromCamera() {
		photoUri = Uri.parse(IMAGE_FILE_LOCATION);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, SELECT_IMG_CAMERA);
	}

	/**
	 * 切割图片
	 * 
	 * @param data
	 *            图片的Uri
	 */
	protected void getImageFromCut(Uri data) {
		// Asks for a square crop scaled to 400 x 400 pixels, saved as JPEG. Every crop writes to
		// the same small.jpg in external storage, so each new crop overwrites the last.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");// 启动裁减
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 400);
		cropUri = Uri.parse("file:///"
				+ Environment.getExternalStorageDirectory().getPath()
				+ "/small.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, REQUEST_CODE_CUT);
	}
	/**
	 * bitmap转换为File
	 */
	private File decodeToFile(Bitmap bitmap) {
		// The name comes from the current time in milliseconds, so two bitmaps written in the same
		// millisecond would share one file.
		File picFile = new File(idCardImgPath + System.currentTimeMillis()
				+ ".jpg");
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(picFile));
			// Written at JPEG quality 100. On an IOException the partial file is deleted and null
			// is returned, and the stream is always closed in finally.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			picFile.delete();
			return null;
		} finally {
			FileUtils.closeQuietly(bos);
		}
		return picFile;
	}
}
