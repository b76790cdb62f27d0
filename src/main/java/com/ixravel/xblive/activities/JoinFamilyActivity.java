/*
 * Lets the logged-in user either apply to join a family chosen from a server list, or apply to
 * create a new family after uploading a cropped logo. On start it requests the family list and
 * then the user's application state; both requests share one loading dialog, and the root layout
 * stays invisible until the state reply arrives. The joinOrCreate flag, set by the two radio
 * buttons, decides which submit path the apply button takes. Creating runs three chained requests
 * that reuse one parameter set: a full-name check, a short-name check, then creation. Creation
 * also requires logoIsOK, which is set only by a successful logo upload after the album or camera
 * and crop round trip.
 */
package com.ixravel.xblive.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.tools.FileUtils;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.AuchorFamily;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.tools.imageloader.ImageLoader;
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
 * 家族申请
 *
 */
public class JoinFamilyActivity extends BaseActivity implements View.OnClickListener{

	//标识选择相册
	private static final int SELECT_IMG_ALBUM = 0;
	//标识选择相机
	private static final int SELECT_IMG_CAMERA = 1;
	//标识裁剪的Activity的requestCode
	public static final int REQUEST_CODE_CUT = 2;

	/**
	 * Camera output target: getImageFromCamera parses it into photoUri, and onActivityResult later
	 * hands that uri to the cropper.
	 */
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/91NS/temp.jpg";
	private LoadingDialog mLoadingDialog;
	/**
	 * Made invisible in initView and only made visible by setViewChange, so the form is not shown
	 * before the application state is known.
	 */
	private RelativeLayout mRelativeRoot;
	private ImageButton mImageButtonReturn;
	/**
	 * jFamily shows the join form (mLinearjf) and cFamily shows the create form (mScrollView);
	 * onClick checks one button and unchecks the other.
	 */
	private RadioButton jFamily,cFamily;
	private ScrollView mScrollView;
	private LinearLayout mLinearjf,mLinearIsAppling;
	private ImageView mImageViewAgree,iv_family_choose_arrow;
	private TextView mTextViewAgree,mTextViewJFamily,mTextViewProtocol,mTextViewStandard,mTextViewChief;
	private ImageView familyIcon;
	private EditText mEditTextFamilyName,mEditTextFamilyBadge,mEditTextAgentName,mEditTextAgentAddress;
	private Button mButtonApply;
	private boolean logoIsOK = false;//判断家族图标是否上传成功
	private boolean joinOrCreate = false;//false为申请加入，true为申请创建
	private Dialog choosePhotoDialog; //选择照片的对话框
	private PopupWindow familyWindow;
	private View view_choose_family;
	/**
	 * Filled only by a code-0 reply to getFamilyList; while it is null, tapping the chooser
	 * refetches the list instead of opening the popup.
	 */
	private List<AuchorFamily> familys;
	/**
	 * Set from the popup selection; joinFamilyApply refuses to submit while it is null.
	 */
	private AuchorFamily choose_family;
    /**
     * Toggled by both the agreement image and its label, and mirrored into the image's selected
     * state; joining requires it to be true.
     */
    private boolean agree = false;
	//存放图片的文件路径
	private String familyIconPath;
	//声明图片路径地址
	private Uri photoUri;
	/**
	 * Last cropped bitmap, kept so the upload callback can show it in familyIcon once the server
	 * accepts it.
	 */
	private Bitmap bp_idCard;
	//声明裁剪图片地址
	private Uri cropUri;
	
	/**
	 * Taken from data.cstatus in the state reply; when true, setViewChange switches to the
	 * pending-application view and onClick ignores the create tab.
	 */
	private boolean cstatus = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joinfamily);
		// initView must run first, because initData and gatApplyState use mLoadingDialog and the
		// views it looks up.
		initView();
		initData();
		initViewOper();
		gatApplyState();
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		// decodeToFile writes logo files here; the directory is created up front so that
		// FileOutputStream does not fail on a missing parent.
		familyIconPath = Environment.getExternalStorageDirectory()+"/91NS/Cache/familylogoImg/";
		File feedbackFile = new File(familyIconPath);
		if (!feedbackFile.exists()) {
			feedbackFile.mkdirs();
		}
		mRelativeRoot= (RelativeLayout) findViewById(R.id.act_joinfamily_rootrelative);
		mRelativeRoot.setVisibility(View.INVISIBLE);
		mLoadingDialog=new LoadingDialog(this, R.style.loading_dialog);
		mImageButtonReturn=(ImageButton) findViewById(R.id.imagBtn_return);
		jFamily=(RadioButton) findViewById(R.id.act_joinfamily_joinfamily);
		cFamily=(RadioButton) findViewById(R.id.act_joinfamily_createfamily);
		mScrollView=(ScrollView) findViewById(R.id.act_joinfamily_cf_scroll);
		mLinearjf=(LinearLayout) findViewById(R.id.act_joinfamily_jf_linear);
		mLinearIsAppling=(LinearLayout) findViewById(R.id.act_joinfamily_isappling);
		mImageViewAgree=(ImageView) findViewById(R.id.act_joinfamily_jf_agreement);
		mTextViewAgree=(TextView) findViewById(R.id.act_joinfamily_jf_agreementtv);
		mTextViewProtocol=(TextView) findViewById(R.id.act_joinfamily_zbht_zbgf);
		mTextViewStandard=(TextView) findViewById(R.id.act_joinfamily_zbgf);
		iv_family_choose_arrow = (ImageView) findViewById(R.id.iv_jf_choose_arrow);
		view_choose_family = findViewById(R.id.view_sqjrjz_choose);
		mTextViewJFamily=(TextView) findViewById(R.id.act_joinfamily_jf_familyname);
		familyIcon=(ImageView) findViewById(R.id.act_joinfamily_cf_familyicon);
		mTextViewChief=(TextView) findViewById(R.id.act_joinfamily_cf_tv_applicant);
		mEditTextFamilyName=(EditText) findViewById(R.id.act_joinfamily_cf_familyname);
		mEditTextFamilyBadge=(EditText) findViewById(R.id.act_joinfamily_cf_familybadge);
		mEditTextAgentName=(EditText) findViewById(R.id.act_joinfamily_cf_agentname);
		mEditTextAgentAddress=(EditText) findViewById(R.id.act_joinfamily_cf_agentaddress);
		mButtonApply=(Button) findViewById(R.id.act_joinfamily_btn_yes);
	}
	
	/**
	 * 数据初始化
	 */
	private void initData() {
		// Concatenating with an empty string turns a null nickname into the text null rather than
		// throwing.
		mTextViewChief.setText(""+AppData.userModel.getNickName());
		getFamilyList();
	}

	/**
	 * 控件点击事件
	 */
	private void initViewOper() {
		jFamily.setOnClickListener(this);
		cFamily.setOnClickListener(this);
		mImageButtonReturn.setOnClickListener(this);
		mImageViewAgree.setOnClickListener(this);
		mTextViewAgree.setOnClickListener(this);
		view_choose_family.setOnClickListener(this);
		familyIcon.setOnClickListener(this);
		mButtonApply.setOnClickListener(this);
		mTextViewProtocol.setOnClickListener(this);
		mTextViewStandard.setOnClickListener(this);
	}

	/**
	 * Shared with optionsAdapter, which inflates its rows with it; it is set when the popup is
	 * first built, before the adapter creates any row.
	 */
	private LayoutInflater inflater;
	/**
	 * 初始化家族选择窗
	 */
	private void initFamilyChooseWindow()
    {
        inflater = getLayoutInflater();
        View popupWindow = inflater.inflate(R.layout.apply_anchor_choose_window, null);

        // The popup takes the chooser view's current width and is focusable, so it is built on the
        // first tap, after layout, rather than in onCreate.
        familyWindow = new PopupWindow(popupWindow, view_choose_family.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT, true);
        familyWindow.setBackgroundDrawable(JoinFamilyActivity.this.getResources().getDrawable(R.drawable.type_choose_window_bg));
        familyWindow.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
               // Every dismissal, whether from a row tap or otherwise, puts the arrow back to its
               // down state, undoing the up arrow set when the popup opened.
               iv_family_choose_arrow.setImageResource(R.drawable.arrow_down);
            }
        });

        ListView lv_Options = (ListView) popupWindow.findViewById(R.id.lv_options);
        lv_Options.setDividerHeight(0);
        // familys is non-null here, because onClick only opens the chooser after the list has
        // loaded.
        lv_Options.setAdapter(new optionsAdapter(familys));

        lv_Options.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            	// Dismissing first triggers the listener above, so the arrow resets before the
            	// choice is stored and shown.
            	familyWindow.dismiss();
            	choose_family = familys.get(position);
            	mTextViewJFamily.setText(choose_family.getName());
            }
        });
    }
	
	public void gatApplyState(){
		// The dialog may already be showing from getFamilyList, which onCreate starts just before
		// this; the check avoids showing it twice.
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
		// With no connection, the method shows a toast and closes the screen without making the
		// request.
		if (!NetworkState.isNetWorkConnected(this)) {
			new MyToast(this, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc...").show();
			finish();
			return;
		}
		HttpUtils.postJsonObject(this, NetWorkInfo.post_isInFamily+"?PHPSESSID="+AppData.sessionID, null, new JsonHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode,Header[] headers, String responseString,Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Any failure dismisses the loading dialog and closes the screen, as when there is
				// no network connection.
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				finish();
			}

			@Override
			public void onFailure(int statusCode,Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				finish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				try {
					int code = response.getInt("code");
					// Only code 0 changes the view; with any other code the root layout stays
					// invisible.
					switch (code) {
					case 0:
						// A missing data object or cstatus key throws JSONException, which is only
						// logged.
						cstatus = response.getJSONObject("data").getBoolean("cstatus");
						setViewChange();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 判断是否显示申请结果页面
	 */
	public void setViewChange(){
		// Both branches reveal the root layout; a pending application also hides both forms, the
		// join tab and the apply button, and shows the pending layout.
		if (cstatus) {
			mRelativeRoot.setVisibility(View.VISIBLE);
			mScrollView.setVisibility(View.GONE);
			mLinearjf.setVisibility(View.GONE);
			jFamily.setVisibility(View.GONE);
			mButtonApply.setVisibility(View.GONE);
			mLinearIsAppling.setVisibility(View.VISIBLE);
			cFamily.setChecked(true);
		}else{
			mRelativeRoot.setVisibility(View.VISIBLE);
		}
	}
	
	public void getFamilyList(){
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
		// With no connection no request is made, and familys stays null until a later tap on the
		// chooser retries.
		if (NetworkState.isNetWorkConnected(this)) {
			HttpUtils.postJsonObject(NetWorkInfo.post_getFamilyList+"?PHPSESSID="+AppData.sessionID, null, new JsonHttpResponseHandler(){

				@Override
				public void onFailure(int statusCode,Header[] headers, Throwable throwable,
						JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						int code = response.getInt("code");
						if (code==0) {
							// The family array is nested as data.data in the reply; any parse
							// error is caught below and leaves familys unchanged.
							familys = JsonUtil.jsonToBeanArray(response.getJSONObject("data").getJSONArray("data").toString(), AuchorFamily.class);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFinish() {
					// onFinish runs after both success and failure, so the dialog is dismissed
					// either way.
					super.onFinish();
					if (mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
				}
			});
		}
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imagBtn_return:
			this.finish();
			break;
		// tv_cancel and the album and camera ids belong to the photo dialog, whose views get this
		// listener in showPhotoChooseDialog.
		case R.id.tv_cancel:
			choosePhotoDialog.dismiss();
			break;
		case R.id.act_joinfamily_btn_yes://申请按钮
			if (joinOrCreate) {//创建家族
				createFamilyApply();
			}else{//申请加入
				joinFamilyApply();
			}
			break;
		case R.id.act_joinfamily_joinfamily:
			joinOrCreate=false;
			jFamily.setChecked(true);
			cFamily.setChecked(false);
			mLinearjf.setVisibility(View.VISIBLE);
			mScrollView.setVisibility(View.GONE);
			break;
		case R.id.view_sqjrjz_choose:
			// A tap before the list has arrived only retries the fetch; the user must tap again
			// once the list has loaded.
			if (familys==null) {
				getFamilyList();
				return;
			}
			// On the first open this builds the popup; afterwards it dismisses the existing popup,
			// and showAsDropDown below shows it again.
			getFamilyWindowInstance();
			familyWindow.showAsDropDown(view_choose_family, 0, 0);
			iv_family_choose_arrow.setImageResource(R.drawable.arrow_up);
			break;
        case R.id.act_joinfamily_jf_agreement:
        	// The image and its label flip the same flag, so tapping either one toggles agreement.
        	agree = !agree;
        	mImageViewAgree.setSelected(agree);
        	break;
        case R.id.act_joinfamily_jf_agreementtv:
        	agree = !agree;
        	mImageViewAgree.setSelected(agree);
        	break;
        case R.id.act_joinfamily_zbht_zbgf:
        case R.id.act_joinfamily_zbgf:
        	// Both agreement links open the same screen; the type extra is 1 for the contract link
        	// and 2 for the standard link.
        	Intent intent = new Intent(this,AnchorSignAgreement.class);
        	if (view.getId()==R.id.act_joinfamily_zbht_zbgf) {
        		intent.putExtra("type", 1);
			}else{
				intent.putExtra("type", 2);
			}
        	startActivity(intent);
        	break;
		case R.id.act_joinfamily_createfamily:
			// While an application is pending, the create tab does nothing, so the pending view
			// stays in place.
			if (!cstatus) {
				joinOrCreate=true;
				jFamily.setChecked(false);
				cFamily.setChecked(true);
				mLinearjf.setVisibility(View.GONE);
				mScrollView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.act_joinfamily_cf_familyicon:
			showPhotoChooseDialog();
			break;
		case R.id.tv_album_selected:// 点击相册
			getImageFromAlbum();
			choosePhotoDialog.dismiss();
			break;
		case R.id.tv_album_camera:// 点击相机
			getImageFromCamera();
			choosePhotoDialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 申请家族
	 */
	public void joinFamilyApply(){
		// The family choice is checked before agreement, so a user who has done neither sees only
		// the family prompt.
		if (choose_family==null) {
			new MyToast(this, "\u8bf7\u9009\u62e9\u8981\u52a0\u5165\u7684\u5bb6\u65cf").show();
			return;
		}else if(!agree){
			new MyToast(this, "\u672a\u540c\u610f\u300a\u4e3b\u64ad\u5408\u540c\u300b\u300a\u76f4\u64ad\u89c4\u8303\u300b").show();
			return;
		}
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
		RequestParams params = new RequestParams();
		// Only the chosen family's id is sent; as with every request here, the session travels as
		// the PHPSESSID query parameter.
		params.put("familyId", choose_family.getId());
		HttpUtils.postJsonObject(this, NetWorkInfo.post_applyJoinFamily+"?PHPSESSID="+AppData.sessionID, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				// optInt defaults to -1, so a reply without a code counts as a failure and shows
				// the info text, which optString returns as empty when it is absent.
				if (response.optInt("code", -1) == 0) {
					new MyToast(JoinFamilyActivity.this, "\u7533\u8bf7\u5df2\u63d0\u4ea4\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85\u5ba1\u6838").show();
					finish();
				} else {
					new MyToast(JoinFamilyActivity.this, response.optString("info")).show();
				}
			}

			@Override
			public void onFinish() {
				// Also dismisses the dialog here, which covers failures where onSuccess never
				// runs.
				super.onFinish();
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
			}
		});
	}
	
	
	/**
	 * 检查家族简称
	 */
	public void familyNameOk(final RequestParams params){
		// Second step of creation: checks the short name with the same params, and only code 0
		// moves on to familyReadyOk.
		HttpUtils.postJsonObject(this, NetWorkInfo.post_checkFamilyShortName+"?PHPSESSID="+AppData.sessionID, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					switch (code) {
					case 0:
						familyReadyOk(params);
						break;
					default:
						// Any other code ends the creation chain here with a toast.
						new MyToast(JoinFamilyActivity.this, "\u5bb6\u65cf\u5fbd\u7ae0\u5df2\u5b58\u5728\uff0c\u8bf7\u4fee\u6539").show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	/**
	 * 提交创建家族申请
	 */
	public void familyReadyOk(final RequestParams params){
		// Final step: posts the creation with the name, short name, company and address that
		// createFamilyApply collected.
		HttpUtils.postJsonObject(this, NetWorkInfo.post_createFamily+"?PHPSESSID="+AppData.sessionID, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				if (response.optInt("code", -1) == 0) {
					new MyToast(JoinFamilyActivity.this, "\u7533\u8bf7\u5df2\u63d0\u4ea4\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85\u5ba1\u6838").show();
					finish();
				} else {
					new MyToast(JoinFamilyActivity.this, response.optString("info")).show();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
			}
		});
	}
	
	
	
	
	/**
	 * 创建家族
	 */
	public void createFamilyApply(){
		// Inputs are trimmed, so a name of only spaces has length 0 and fails the first check.
		String familyName = mEditTextFamilyName.getText().toString().trim();
		String familyBadge = mEditTextFamilyBadge.getText().toString().trim();
		String agentName = mEditTextAgentName.getText().toString().trim();
		String agentAddress = mEditTextAgentAddress.getText().toString().trim();
		final RequestParams params = new RequestParams();
		// Checks run in this order and stop at the first failure; for example, a 4-character name
		// passes, and then a 3-character badge stops with the badge toast before the logo is
		// checked.
		if (familyName.length()<1||familyName.length()>10) {
			new MyToast(this, "\u5bb6\u65cf\u540d\u79f0\u5b57\u6570\u4e3a1~10\u4e2a\u5b57").show();
			return;
		}else if(familyBadge.length()<1||familyBadge.length()>2){
			new MyToast(this, "\u5bb6\u65cf\u5fbd\u7ae0\u5b57\u6570\u4e3a1~2\u4e2a\u5b57").show();
			return;
		}else if(!logoIsOK){
			// logoIsOK becomes true only after the server accepts an uploaded logo in
			// onActivityResult.
			new MyToast(this, "\u9009\u62e9\u5bb6\u65cf\u56fe\u6807").show();
			return;
		}else if(agentName.length()<1){
			new MyToast(this, "\u8bf7\u8f93\u5165\u4ee3\u7406\u516c\u53f8").show();
			return;
		}else if (agentAddress.length()<1) {
			new MyToast(this, "\u8bf7\u8f93\u5165\u4ee3\u7406\u516c\u53f8\u5730\u5740").show();
			return;
		}
		params.put("name", familyName);
		params.put("shortName", familyBadge);
		params.put("companyName", agentName);
		params.put("address", agentAddress);
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
		// First step: the full-name check; code 0 passes the same params to familyNameOk, which
		// chains on to familyReadyOk.
		HttpUtils.postJsonObject(this, NetWorkInfo.post_checkFamilyName+"?PHPSESSID="+AppData.sessionID, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					switch (code) {
					case 0:
						familyNameOk(params);
						break;
					default:
						new MyToast(JoinFamilyActivity.this, "\u5bb6\u65cf\u540d\u79f0\u5df2\u5b58\u5728\uff0c\u8bf7\u4fee\u6539").show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs when this first request completes, which is before the chained requests
				// started in onSuccess have replied.
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
			}
		});
	}
	
	private void getFamilyWindowInstance()
	{
		// Acts as a toggle helper: an existing window is only dismissed here, and creation happens
		// on the first call.
		if (familyWindow != null) {
			familyWindow.dismiss();
			return;
		}else{
			initFamilyChooseWindow();
		}
	}
	
	/*================================================================*/
	/**
	 * 意图返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results move along the chain album or camera, then crop, then upload; requestCode tells
		// which step answered.
		switch (requestCode) {
		case SELECT_IMG_ALBUM:	//如果使用相册
			// The album reply is used whenever it carries an image uri, without checking
			// resultCode.
			if (data != null) {
				if (data.getData() != null) {
					getImageFromCut(data.getData());
				}
			}
			break;
		case SELECT_IMG_CAMERA:	//如果使用相机，直接进入裁剪
			if (resultCode == RESULT_OK) {
				// getImageFromCamera set photoUri just before the capture started, and the camera
				// was asked to write its picture there.
				getImageFromCut(photoUri);
			}
			break;
		case REQUEST_CODE_CUT:
			if (resultCode == RESULT_OK) {
				Bitmap bitmap = null;
				try {
					// The cropper wrote its result to cropUri; the stream is closed in finally
					// even if decoding fails.
					InputStream in = getContentResolver().openInputStream(cropUri);
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						if (in != null) {
							in.close();
						}
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// A missing or undecodable crop leaves the current logo and logoIsOK as they were.
				if (bitmap != null)
				{
					bp_idCard = bitmap;
					RequestParams params = new RequestParams();
					try {
						// The bitmap is re-encoded into a new timestamped JPEG under
						// familyIconPath and sent as the pic1 part.
						params.put("pic1", decodeToFile(bp_idCard));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					HttpUtils.postJsonObject(JoinFamilyActivity.this, NetWorkInfo.post_uploadFamilyLogoPic+"?PHPSESSID="+AppData.sessionID,params, new JsonHttpResponseHandler(){

						@Override
						public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							try {
								int code = response.getInt("code");
								switch (code) {
								case 0:
									new MyToast(JoinFamilyActivity.this, "\u5bb6\u65cf\u56fe\u6807\u4e0a\u4f20\u6210\u529f").show();
									// The local bitmap appears at once, and then the image loader
									// replaces it with the server's copy from the returned URL.
									familyIcon.setImageBitmap(bp_idCard);
									ImageLoader.getInstance().displayImage(JoinFamilyActivity.this, MethodTools.initUrl(response.getString("data")), familyIcon);
									// This is the only place that enables creation; a later failed
									// upload does not reset the flag.
									logoIsOK=true;
									break;
								default:
									new MyToast(JoinFamilyActivity.this, "\u5bb6\u65cf\u56fe\u6807\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u56fe\u7247").show();
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/*================================================================*/
	
	/**
	 * 显示拍照对话框
	 */
	private void showPhotoChooseDialog() {
		// Each tap on the icon builds a new dialog and binds its three options to this activity's
		// onClick; choosePhotoDialog holds the latest one.
		choosePhotoDialog = new DialogTools(this).displayImgSelected();
		TextView tv_album_selected = (TextView)choosePhotoDialog.getWindow().findViewById(R.id.tv_album_selected);
		tv_album_selected.setOnClickListener(this);
		TextView tv_album_camera = (TextView)choosePhotoDialog.getWindow().findViewById(R.id.tv_album_camera);
		tv_album_camera.setOnClickListener(this);
		TextView tv_cancel = (TextView) choosePhotoDialog.getWindow().findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
	}

	/**
	 * 获取相册图片
	 */
	protected void getImageFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, SELECT_IMG_ALBUM);
	}

	/**
	 * 获取相机图片
	 */
	protected void getImageFromCamera() {
		// Every capture reuses the same fixed file, so each new photo overwrites the previous one.
		photoUri = Uri.parse(IMAGE_FILE_LOCATION); 
		Intent intent = new Intent (MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
		startActivityForResult(intent, SELECT_IMG_CAMERA);
	}

	/**
	 * 跳转到剪裁页面
	 * @param data
	 */
	protected void getImageFromCut(Uri data) {
		// Asks a crop activity for a 1:1 crop scaled to 400 by 400 and written as JPEG to cropUri,
		// rather than returned in the intent.
		Intent intent = new Intent("com.android.camera.action.CROP"); 
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true"); 
		intent.putExtra("aspectX", 1); 
		intent.putExtra("aspectY", 1); 
		intent.putExtra("outputX", 400); 
		intent.putExtra("outputY", 400); 
		// A single fixed file in the external storage root, so each crop overwrites the last.
		cropUri = Uri.parse("file:///"+Environment.getExternalStorageDirectory().getPath()+"/"+"small.jpg");
		intent.putExtra("output", cropUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, REQUEST_CODE_CUT);
	}

	/**
	 * Bitmap转换成File
	 * @param bitmap
	 * @return
	 */
	private File decodeToFile(Bitmap bitmap) {
		// Timestamped names keep each upload in its own file under the directory that initView
		// created.
		File picFile = new File(familyIconPath+System.currentTimeMillis()+".jpg");
		BufferedOutputStream bos = null;
		try {
			// 将Bitmap以JPEG格式压缩写入文件
			bos = new BufferedOutputStream(new FileOutputStream(picFile));
			// Quality 100 is the highest JPEG quality; the stream is flushed and closed before the
			// file is handed back.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100,bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
			FileUtils.closeQuietly(bos);
			// On a write error, the stream is closed quietly and the partial file is deleted.
			picFile.delete();
		}
		return picFile;
	}
	
	/***********************内部类**************************/
	private class optionsAdapter extends BaseAdapter {
        List<AuchorFamily> strs;

        public optionsAdapter(List<AuchorFamily> strs)
        {
            this.strs = strs;
            // A null list becomes an empty one, so getCount returns 0 rather than throwing.
            if (strs == null) {
            	this.strs=new ArrayList<AuchorFamily>();
			}
        }

        @Override
        public int getCount()
        {
            return strs.size();
        }

        @Override
        public Object getItem(int position)
        {
            return strs.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The row position doubles as the id; the click listener also looks families up by
            // position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder vh;
            // Rows are recycled: a new view and holder are inflated only when no view is offered,
            // otherwise the holder stored in the tag is reused.
            if (convertView == null)
            {
                vh = new ViewHolder();
                // Uses the activity's inflater field, which initFamilyChooseWindow sets before
                // this adapter is attached.
                convertView = inflater.inflate(R.layout.apply_anchor_options_item, null);
                vh.tv_option = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(vh);
            }
            else
            {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.tv_option.setText(strs.get(position).getName());

            return convertView;
        }

        private class ViewHolder
        {
            TextView tv_option;
        }
    }

}
