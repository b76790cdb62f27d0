/*
 * Collects a chat-anchor application form, checks it on the device and posts it to the server.
 * onCreate builds the views and then asks getCheckSignInfo for the city and family options,
 * putting a "no family" placeholder first and preselecting any option flagged as default. Each ID
 * card photo goes through pick or capture, then crop, then a saved JPEG, then an upload, all
 * driven by onActivityResult. The upload's returned path is kept in IdCard0path or IdCard1path and
 * sent later by applyAnchor. imageFlag is the shared state that tells a returning crop which card
 * slot it fills, so onClick sets it before the photo dialog opens.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.tools.FileUtils;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.dialog.CitySelectDialog;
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
import org.json.JSONObject;

/**
 *
 *@Description 申请成为聊天主播页面
 */
public class ApplyChatAnchorActivity extends BaseActivity implements View.OnClickListener{

	private EditText et_realname,et_phone,et_qq,et_idCardNum,et_bankNum,et_bankUserName,et_bankName;
	private TextView tv_city,tv_family,title;
	private ImageView iv_idCard_1,iv_idCard_2,iv_city_choose_arrow,iv_family_choose_arrow;
	/**
	 * Set by getImageFromCamera just before the camera starts, and read back when the
	 * SELECT_IMG_CAMERA result arrives.
	 */
	private Uri photoUri;

	/**
	 * Both lists are replaced wholesale by the server lists on a code 0 reply; familys then gets
	 * the placeholder inserted at index 0.
	 */
	private List<ApplyAnchorOptions> citys = new ArrayList<ApplyAnchorOptions>();
	private List<ApplyAnchorOptions> familys = new ArrayList<ApplyAnchorOptions>();
	/**
	 * Starts as the placeholder built in onCreate and is what applyAnchor sends as familyId unless
	 * a server default or a user pick replaces it.
	 */
	private ApplyAnchorOptions choose_family;
	/**
	 * Stays null until the city dialog reports a choice; applyAnchor refuses to submit while it is
	 * null and sends its birth and name fields joined by a comma as the address.
	 */
	private ApplyAnchorOptions choose_city ;
	private LayoutInflater inflater;
	private PopupWindow cityWindow,familyWindow;
	private View view_choose_city,view_choose_family,success_view;//选择城市的view
	private DialogTools dialogTool;

	private RadioGroup rg_sex;
	private CheckBox cb_agreement;//协议勾选
	/**
	 * applyAnchor sends a card path only when the matching bitmap here is non-null, that is, once
	 * a crop for that slot has decoded.
	 */
	private Bitmap bp_idCard_1,bp_idCard_2;//选择的图像
	/**
	 * 1 means the first card image, 2 the second; any other value makes a returning crop be
	 * ignored.
	 */
	private int imageFlag;
	/**
	 * Filled only when the upload server answers with code 0; until then they stay null.
	 */
	private String IdCard0path,IdCard1path;//正反面身份证照片地址

	/**
	 * decodeToFile appends the file name directly to this string, so the string resource must end
	 * with a separator for files to land inside the directory.
	 */
	private String idCardImgPath;//裁剪后的图片保存目录
	private Dialog choosePhotoDialog;

	private LoadingDialog loadDialg;

	/**
	 * Request codes for startActivityForResult; REQUEST_CODE_APPLY shares the value 1 but is only
	 * passed to setResult, so it never clashes in onActivityResult.
	 */
	private static final int SELECT_IMG_ALBUM = 0; //从相册选择
	private static final int SELECT_IMG_CAMERA = 1; //从相机选择
	/**
	 * Set by getImageFromCut and opened when the REQUEST_CODE_CUT result returns; the crop output
	 * is read from this file rather than from the result intent.
	 */
	private Uri cropUri;
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/91NS/temp.jpg";//temp file
	public static final int REQUEST_CODE_APPLY = 1;//申请主播
	public static final int REQUEST_CODE_CUT = 2;//剪切头像
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_chatanchor_view);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadDialg = new LoadingDialog(this, R.style.load_dialog);
		loadDialg.setCancelable(false);
		dialogTool = new DialogTools(this);
		// Placeholder family, later put first in the family list so the user can pick "no family".
		choose_family=new ApplyAnchorOptions("暂不选择家族", "", 0);
		// The directory is created up front because decodeToFile opens a FileOutputStream under
		// it, which fails if the folder is missing.
		idCardImgPath =  Environment.getExternalStorageDirectory()
				+ "/" + getString(R.string.feedback_img_save_path);
		File feedbackFile = new File(idCardImgPath);
		if(!feedbackFile.exists())
			feedbackFile.mkdirs();

		// Order matters: initView finds the fields that initListener attaches to, and initData
		// writes to the title view that initView looks up.
		initView();
		initListener();
		initData();
	}

	private void initData() {
		// An account with getIsAlllive() equal to 1 gets the verification title, any other value
		// the apply title.
		if(UserInfoManage.getInstance().getmUserModel().getIsAlllive()==1){
			title.setText("实名认证");
		}else{
			title.setText("申请开播");
		}
		// getCheckSignInfo shows the dialog again; its onFinish callback dismisses it whether the
		// request succeeds or fails.
		loadDialg.show();
		getCheckSignInfo();
	}

	/**
	 * 初始化控件
	 *
	 */
	private void initView() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		TextView tv_apply_username = (TextView) findViewById(R.id.tv_apply_username);
		tv_apply_username.setText(AppData.userModel.getUserName());

		et_realname = (EditText) findViewById(R.id.et_user_realname);
		rg_sex = (RadioGroup) findViewById(R.id.radiogroup_sex);
		//默认为女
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

		// The checkbox only dims or restores the button; applyAnchor itself ignores taps while the
		// box is unchecked.
		cb_agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if(isChecked){
					btn_apply.setAlpha(1.0f);
				}else{
					btn_apply.setAlpha(0.5f);
				}

			}
		});

		TextView tv_sign_agreement = (TextView) findViewById(R.id.tv_sign_agreement);
		tv_sign_agreement.setOnClickListener(ApplyChatAnchorActivity.this);
		TextView tv_sign_standard = (TextView) findViewById(R.id.tv_sign_standard);
		tv_sign_standard.setOnClickListener(ApplyChatAnchorActivity.this);

		success_view=findViewById(R.id.apply_success_view);
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
	}

	/**
	 * 设置监听事件
	 */
	private void initListener() {
		et_realname.setOnFocusChangeListener(mFocusChangeListener);
		et_phone.setOnFocusChangeListener(mFocusChangeListener);
		et_idCardNum.setOnFocusChangeListener(mFocusChangeListener);
		et_bankNum.setOnFocusChangeListener(mFocusChangeListener);
		et_bankUserName.setOnFocusChangeListener(mFocusChangeListener);
		et_bankName.setOnFocusChangeListener(mFocusChangeListener);
	}

	/**
	 * 申请所需参数
	 */
	private void getCheckSignInfo() {
		loadDialg.show();
		NetServiceAPI.getCheckSignInfo(this, AppData.uid,new NetCallback<CheckSignInfo>() {

			@Override
			public void onSuccess(int statusCode, ResultResponse<CheckSignInfo> data) {
				CheckSignInfo checkSignInfo=data.getData();
				// Only code 0 fills the lists; any other success code leaves the empty lists and
				// the placeholder family in place.
				switch (data.getCode()) {
					case 0:
						citys = checkSignInfo.getCityList();
						familys = checkSignInfo.getFamilyList();

						// The loop keeps the last option flagged isDefault == 1. For example, with
						// [placeholder, A(0), B(1)], B is chosen; with no flag set, the
						// placeholder stays selected.
						familys.add(0, choose_family);
						for (int i = 0; i < familys.size();i++) {
							if(familys.get(i).isDefault==1){
								choose_family=familys.get(i);
								tv_family.setText(choose_family.name);
							}
						}
						// Sets the label again so the placeholder name shows when no option is
						// flagged as default.
						tv_family.setText(choose_family.name);
						break;
					default:
						break;
				}
			}

			@Override
			public void onError(int statusCode, ResultResponse<String> errorResponse) {
				super.onError(statusCode, errorResponse);
				// Code 118 is ignored silently, 120 reveals the success view, and any other code
				// shows the server's info text in a closing dialog.
				switch (errorResponse.getCode()) {
					case 118:
						break;
					case 120:
						success_view.setVisibility(View.VISIBLE);
						break;
					default:
						MethodTools.showCloseMessageDialog(ApplyChatAnchorActivity.this,errorResponse.getInfo());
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
		// Also handles the taps inside the photo dialog, because showPhotoChooseDialog registers
		// this activity as their listener.
		switch (v.getId()) {
			case R.id.iv_back:
			case R.id.btn_back:
				finish();
				break;
			case R.id.tv_cancel:
				choosePhotoDialog.dismiss();
				break;
			case R.id.view_city_choose:
				// The arrow flips up here and is set back down only inside cityChanged, which also
				// builds a fresh choose_city from the province and city names.
				iv_city_choose_arrow.setImageResource(R.drawable.arrow_up);
				CitySelectDialog selectCity = new CitySelectDialog(this);
				selectCity.setLinstener(new CitySelectDialog.CitySelectLinstener() {
					@Override
					public void cityChanged(String ProviceName, String CityName, String AreaName) {
						tv_city.setText(ProviceName+CityName+AreaName);
						choose_city=new ApplyAnchorOptions(CityName, ProviceName, 0);
						iv_city_choose_arrow.setImageResource(R.drawable.arrow_down);
					}
				});
				selectCity.show();
				break;
			case R.id.tv_album_selected://选择从相册选择
				getImageFromAlbum();
				choosePhotoDialog.dismiss();
				break;
			case R.id.tv_album_camera://选择从相机选择
				getImageFromCamera();
				choosePhotoDialog.dismiss();
				break;
			case R.id.view_family_choose:
				// The first call builds the window; later calls dismiss the existing one and this
				// line shows it again.
				getFamilyWindowInstance();
				familyWindow.showAsDropDown(v, 0, 0);
				iv_family_choose_arrow.setImageResource(R.drawable.arrow_up);
				break;
			case R.id.iv_idcard_photo_1:
				// imageFlag must be set before the dialog opens so the crop result lands in the
				// right slot.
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
				Intent intent = new Intent(ApplyChatAnchorActivity.this, AnchorSignAgreement.class);

				// The agreement page gets type 2 for the standards link and type 1 for the
				// agreement link.
				if(v.getId() == R.id.tv_sign_standard){
					intent.putExtra("type", 2);
				}else{
					intent.putExtra("type", 1);
				}

				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * 申请签约主播接口
	 */
	private void applyAnchor() {
		// Checks run in order: name, then phone, then city. The first failure shows a message and
		// stops, so nothing is posted.
		if (cb_agreement.isChecked()) {
			RequestParams params = new RequestParams();
			String realName = et_realname.getText().toString();
			if(!TextUtils.isEmpty(realName)){
				params.put("realName", realName);
				String phoneNum = et_phone.getText().toString();
				if(!TextUtils.isEmpty(phoneNum) && MethodTools.isMobile(phoneNum)){
					params.put("telephone", phoneNum);
					if(choose_city!=null){
						// familyId is added only after the city check passes, so a missing city
						// sends nothing at all.
						params.put("address", choose_city.birth+","+choose_city.name);
						params.put("familyId", choose_family.id);
					}else{
						dialogTool.displayMessage("请选择正确的城市");
						return;
					}
					// Man is sent as 1 and woman as 0; initView checks woman by default, so one of
					// the two cases always matches.
					switch (rg_sex.getCheckedRadioButtonId()) {
						case R.id.radiobutton_man:
							params.put("sex", 1);
							break;
						case R.id.radiobutton_woman:
							params.put("sex",0);
							break;
					}

					// Sends the server path from uploadIdImage, not the local file, and only for
					// slots that have a cropped bitmap.
					if(bp_idCard_1!=null)
						params.put("card0", IdCard0path);
					if(bp_idCard_2!=null)
						params.put("card1", IdCard1path);

					params.put("type","1");
					loadDialg.show();
					HttpUtils.postJsonObject(NetWorkInfo.apply_sign_chatanchor, params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							loadDialg.dismiss();
							try {
								Log.i("CQ", "apply_sign_chatanchor:"+"    "+response.toString());
								// Code 0 shows the info text, returns REQUEST_CODE_APPLY as the
								// result code and closes the page; 118 and 70 show the data field;
								// other codes show nothing.
								switch (response.getInt("code")) {
									case 0:
										dialogTool.displayMessage(""+response.getString("info"));
										setResult(REQUEST_CODE_APPLY);
										finish();
										break;
									case 118:
										dialogTool.displayMessage(""+response.getString("data"));
										break;
									case 70:
										dialogTool.displayMessage(""+response.getString("data"));
										break;
									default:
										break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							// The string failure path only dismisses the loader and defers to the
							// library; the JSON failure path also shows the network message.
							loadDialg.dismiss();
							super.onFailure(statusCode, headers, responseString, throwable);

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
											  Throwable throwable, JSONObject errorResponse) {
							loadDialg.dismiss();
							dialogTool.displayMessage("请求数据失败\n请检查网络连接");
						}
					});
				}else{
					dialogTool.displayMessage("请填写正确的手机号码");
				}
			}else{
				dialogTool.displayMessage("请填写真实姓名");
			}
		}
	}

	/**
	 * 获取城市选择器的实例
	 */
	private void getCityWindowInstance() {
		if (cityWindow != null)
			cityWindow.dismiss();
		else {
			initCityChooseWindow();
		}
	}

	/**
	 * 初始化城市选择器
	 */
	private void initCityChooseWindow() {
		View popupWindow = inflater.inflate(R.layout.apply_anchor_choose_window, null);
		cityWindow = new PopupWindow(popupWindow, view_choose_city.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT,true);
		cityWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.type_choose_window_bg));
		cityWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				iv_city_choose_arrow.setImageResource(R.drawable.arrow_down);
			}
		});
		ListView lv_Options = (ListView) popupWindow.findViewById(R.id.lv_options);
		lv_Options.setDividerHeight(0);
		lv_Options.setAdapter(new optionsAdapter(citys));

		lv_Options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				cityWindow.dismiss();
				choose_city = citys.get(position);
				tv_city.setText(choose_city.name);
			}
		});
	}


	/**
	 * 获取家族选择器的实例
	 */
	private void getFamilyWindowInstance() {
		// The adapter keeps the list object it got at construction, so the window shows whatever
		// familys referred to the first time it was opened.
		if (familyWindow != null)
			familyWindow.dismiss();
		else {
			initFamilyChooseWindow();
		}
	}

	/**
	 * 初始化家族选择器
	 */
	private void initFamilyChooseWindow() {
		View popupWindow = inflater.inflate(R.layout.apply_anchor_choose_window, null);
		// The width matches the trigger row; the window is focusable and has a background, so
		// touching outside it dismisses it.
		familyWindow = new PopupWindow(popupWindow, view_choose_family.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT,true);
		familyWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.type_choose_window_bg));
		// Puts back the down arrow that onClick switched to up, however the window closes.
		familyWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				iv_family_choose_arrow.setImageResource(R.drawable.arrow_down);
			}
		});
		ListView lv_Options = (ListView) popupWindow.findViewById(R.id.lv_options);
		lv_Options.setDividerHeight(0);
		lv_Options.setAdapter(new optionsAdapter(familys));

		lv_Options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				familyWindow.dismiss();
				// The position indexes familys directly, so position 0 picks the placeholder.
				choose_family = familys.get(position);
				tv_family.setText(choose_family.name);
			}
		});
	}
	
	/**
	 * Renders each option's name in a single text row; the ids are all 0, and click handlers use
	 * the position instead.
	 */
	private class optionsAdapter extends BaseAdapter{
		
		List<ApplyAnchorOptions> options ;
		
		public optionsAdapter(List<ApplyAnchorOptions> options){
			this.options = options;
		}
		
		@Override
		public int getCount() {
			return options.size();
		}

		@Override
		public Object getItem(int position) {
			return options.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// Inflates a row only when no recycled view is offered and caches its TextView in the
			// tag, so scrolling reuses rows.
			if(convertView ==null){
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.apply_anchor_options_item, parent,false);
				vh.tv_option = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv_option.setText(options.get(position).name);
			return  convertView;
		}
		
		private class ViewHolder{
			TextView tv_option;
		}
	}

	/**
	 * 显示申请成功的动画效果
	 */
	private void showSuccessView() {
		// Slides the view up from one screen height below its place to its resting position over
		// 600 ms, making it visible as the motion starts.
		TranslateAnimation anim = new TranslateAnimation(0f,0f,AppData.screenHeight,0f);
		anim.setAnimationListener(new Animation.AnimationListener() {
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
		// The album case checks only for a returned Uri, since a cancelled pick yields no data;
		// the camera case relies on resultCode because its image is written to photoUri.
		switch (requestCode) {
			case SELECT_IMG_ALBUM:
				if(data != null && data.getData()!=null)
					getImageFromCut(data.getData());//进入裁剪界面
				break;
			case SELECT_IMG_CAMERA:
				// The camera wrote its image to photoUri, which was set before it was launched.
				if(resultCode == RESULT_OK)//如果操作成功
					getImageFromCut(photoUri);
				break;
			case REQUEST_CODE_CUT:
				if (resultCode == RESULT_OK) {
					// If opening or decoding the crop file fails, bitmap stays null and the result
					// is dropped without touching either slot.
					Bitmap bitmap = null;
					try {
						InputStream cropIn = getContentResolver().openInputStream(cropUri);
						try {
							bitmap = BitmapFactory.decodeStream(cropIn);
						} finally {
							cropIn.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (bitmap != null) {
						// Each slot saves its bitmap as card0.jpg or card1.jpg under idCardImgPath
						// and uploads it, passing imageFlag so the reply fills the matching path
						// field.
						switch (imageFlag) {
							case 1:
								bp_idCard_1 = bitmap;
								iv_idCard_1.setImageBitmap(bp_idCard_1);
								uploadIdImage("card0", decodeToFile(bp_idCard_1,"card0"), imageFlag);//上传身份证照片
								break;
							case 2:
								bp_idCard_2 = bitmap;
								iv_idCard_2.setImageBitmap(bp_idCard_2);
								uploadIdImage("card0", decodeToFile(bp_idCard_2,"card1"), imageFlag);
								break;
							default:
								break;
						}
					}
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 显示选择照片的对话框
	 */
	private void showPhotoChooseDialog() {
		// A new dialog is built on each call and replaces the field, so onClick always dismisses
		// the most recent one.
		choosePhotoDialog = new DialogTools(this).displayImgSelected();
		TextView tv_album_selected = (TextView) choosePhotoDialog.getWindow().findViewById(R.id.tv_album_selected);
		tv_album_selected.setOnClickListener(this);
		TextView tv_album_camera = (TextView) choosePhotoDialog.getWindow().findViewById(R.id.tv_album_camera);
		tv_album_camera.setOnClickListener(this);
		TextView tv_cancel = (TextView) choosePhotoDialog.getWindow().findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
	}

	//选择图片的两种方式 从相册或者相机中
	protected void getImageFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");// 相片类型  
		startActivityForResult(intent, SELECT_IMG_ALBUM);
	}

	/**
	 * The camera writes its full image to photoUri instead of returning a thumbnail, and
	 * onActivityResult then hands that Uri to the cropper.
	 */
	protected void getImageFromCamera() {
		photoUri = Uri.parse(IMAGE_FILE_LOCATION);
		Intent cameraCaptureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
		cameraCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(cameraCaptureIntent, SELECT_IMG_CAMERA);
	}

	protected void getImageFromCut(Uri data) {
		// Asks for a 1:1 crop scaled to 400 by 400 pixels, saved as JPEG to cropUri rather than
		// returned in the result intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");//设置路径和图片格式
		intent.putExtra("crop", "true");//调用Android系统自带的一个图片剪裁页面
		intent.putExtra("aspectX", 1);//剪裁的宽高比
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 400);//剪裁图片的宽高
		intent.putExtra("outputY", 400);
		cropUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");//剪裁结果保存位置
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, REQUEST_CODE_CUT);//跳转到剪裁界面
	}

	/**
	 * 将界面获取的图片转成文件
	 */
	private File decodeToFile(Bitmap bitmap,String name) {
		// The name is appended straight to the directory path, so "card0" becomes idCardImgPath +
		// "card0.jpg".
		File picFile = new File(idCardImgPath + name + ".jpg");
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(
					new FileOutputStream(picFile));
			// Quality 100 keeps the JPEG at full quality before upload.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
			FileUtils.closeQuietly(bos);
			// The deleted file is still returned, so putting it into the request in uploadIdImage
			// fails and shows the save error instead.
			picFile.delete();
		}
		return picFile;
	}

	/**
	 * 上传身份证照片
	 * @param file 待上传的文件
	 */
	private void uploadIdImage(String key,File file,int flag) {
		String url = NetWorkInfo.post_uploadchatidimg;
		RequestParams params = new RequestParams();
		// Every ID image upload sends type 0, unlike the form submission, which sends type "1".
		params.put("type", 0);
		try {
			// If the file cannot be opened, no request is sent.
			params.put(key, file);
		} catch (FileNotFoundException e1) {
			dialogTool.displayMessage("图片保存失败");
			return;
		}
		HttpUtils.postJsonObject(url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// Only code 0 stores the returned data string as the path; flag 1
							// fills IdCard0path and flag 2 fills IdCard1path, and other codes are
							// ignored silently.
							switch (response.getInt("code")) {
								case 0:
									if(flag == 1)
										IdCard0path = response.getString("data");
									else if(flag == 2)
										IdCard1path = response.getString("data");
									break;
								default:
									break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						dialogTool.displayMessage("请求数据失败\n请检查网络连接");
					}
				});
	}

	/**
	 * One listener is shared by all six fields. showTips turns true on the first focus gain and is
	 * never reset, so hints appear only after a field has been focused.
	 */
	View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
		boolean showTips = false;
		String tipContent;

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus)
				showTips = true;

			// Only the name and phone fields produce hints. For example, name "A" (length 1) gets
			// the 2-10 length hint, while an 11-digit phone skips the 2-10 branch and falls into
			// the last one, which has no phone case, so it shows no hint.
			if (!hasFocus && showTips) {
				tipContent = null;
				if (TextUtils.isEmpty(((EditText) v).getText().toString())) {
					switch (v.getId()) {
						case R.id.et_user_realname:
							tipContent = "请填写真实姓名";
							break;
						case R.id.et_phone:
							tipContent = "请填写正确的手机号码";
							break;
						default:
							break;
					}
				} else if (((EditText) v).getText().toString().length() >= 2
						&& ((EditText) v).getText().toString().length() <= 10) {
					switch (v.getId()) {
						case R.id.et_user_realname:
							break;
						case R.id.et_phone:
							if (!MethodTools.isMobile(et_phone.getText().toString())) {
								tipContent = "请填写正确的手机号码";
							}
							break;
						default:
							break;
					}
				} else {
					switch (v.getId()) {
						case R.id.et_user_realname:
							tipContent = "请输入2-10个字的姓名";
							break;
						default:
							break;
					}
				}

				if (!TextUtils.isEmpty(tipContent))
					new MyToast(ApplyChatAnchorActivity.this, tipContent).show();
			}
		}
	};

}
