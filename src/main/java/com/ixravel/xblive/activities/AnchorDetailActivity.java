/*
 * Shows the signed-in anchor's profile page and sends each tap to the page that edits or explains
 * that item. The page holds level badges, avatar, guild logo, location, room settings and
 * live-time statistics. onCreate binds every view once through initView. onResume then fetches the
 * detail with NetServiceAPI.getAnchorInfo and, on success, stores it in mAnchorDetail and fills
 * the views through setLevel, setImage and setText in that order. The isDataChange flag links
 * these steps: it starts true, is cleared when a request finishes, and is set again when an
 * editing page opens, so coming back triggers a fresh fetch.
 */
package com.ixravel.xblive.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.dialog.CitySelectDialog;
import com.ixravel.xblive.entity.AnchorDetailBean;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.manage.UserInfoManage;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.view.CircleImageView;
import com.ixravel.xblive.view.LoadingDialog;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 主播详情
 * @ClassName AnchorDetailActivity
 */
public class AnchorDetailActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_vip_label, iv_anchor_level, iv_sign_level, iv_richer_level, iv_fans_level;
	private RelativeLayout reLayout_bg_logined;
	private CircleImageView iv_personal_img;
	private ProgressBar progressBar;
	private View mLayoutLocation,mLayoutManage,mLayoutPassWord,mLayoutAttestation,mLayoutPerfect,mLayoutData,mLayoutPost,mLayoutVideo;
	private TextView mTextViewDataTip,mTextViewLocationTip,mTextViewAttestation,mTextViewManageTip,mTextViewPassWordTip,mTextViewPostTip,mTextViewVideoTip;
	private TextView mTextViewNickName,mTextViewDayh,mTextViewMonthh,mTextViewMonthd;
	private ImageView line_attestation;
	private LoadingDialog mLoadingDialog;
	
	/**
	 * Holds the last fetched detail; it is null until the first request succeeds, and every tap
	 * passes it to the next page as the "anchorInfo" extra.
	 */
	private AnchorDetailBean mAnchorDetail;
	
	
	private FrameLayout mFrameLayoutFamily;
	private CircleImageView mImgFamily;
	
	/**
	 * Starts true so the first onResume loads data; cleared in onFinish after every request,
	 * successful or not, and set again by startChildActivity.
	 */
	private boolean isDataChange = true;
	
	/**
	 * Read once in initView from the cached user model; only the value 1 makes the attestation row
	 * and its divider visible.
	 */
	private int isAlllive;
	/**
	 * Written by setImage and read by the guild tap to choose between MyFamilyActivity and
	 * JoinFamilyActivity; false until a detail has loaded.
	 */
	private boolean haveFamily = false;//是否有公会

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anchordetail);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the first fetch happens here; later resumes
		// skip it unless a child editing page was opened.
		if(isDataChange){
			requestAnchorDetail();
		}
	}
	
	/**
	 * Called only from the success callback, after mAnchorDetail is assigned; each step reads it
	 * without a null check.
	 */
	private void initData(){
		setLevel();
		setImage();
		setText();
	}
	
	private void setText() {
		mTextViewNickName.setText(mAnchorDetail.getNickName());
		// A null location is shown as empty text, and the birth value is appended straight after
		// it with no separator.
		mTextViewLocationTip.setText((mAnchorDetail.getLocation()==null?"":mAnchorDetail.getLocation())+mAnchorDetail.getBirth());
		mTextViewPassWordTip.setText(mAnchorDetail.getUsePwd());
		mTextViewManageTip.setText(mAnchorDetail.getCmanager()+"个");
		mTextViewPostTip.setText(mAnchorDetail.getIsposer());
		// Concatenating with an empty string turns the certification value into text whatever its
		// type.
		mTextViewAttestation.setText(""+mAnchorDetail.getIsCert());
		
		mTextViewDayh.setText(mAnchorDetail.getDayh()+"h");
		mTextViewMonthh.setText(mAnchorDetail.getMonthh()+"h");
		mTextViewMonthd.setText(mAnchorDetail.getMonthd()+"天");
		
		((TextView)findViewById(R.id.ltoday_hour)).setText(mAnchorDetail.getLdayh()+"h");
		((TextView)findViewById(R.id.one_lmonth_hour)).setText(mAnchorDetail.getLmonthh()+"h");
		((TextView)findViewById(R.id.one_lmonth_days)).setText(mAnchorDetail.getLmonthd()+"天");
	}

	private void setImage() {
		ImageLoader.getInstance().displayImage(MethodTools.initUrl(mAnchorDetail.getAvatar()), iv_personal_img);
		
		// A guild counts as present only when its name has more than one character, so an empty or
		// one-character name hides the logo and leaves haveFamily false.
		if(mAnchorDetail.getFamilyName()!=null){
			if(mAnchorDetail.getFamilyName().length()>1){
				mImgFamily.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(MethodTools.initUrl(mAnchorDetail.getFamilyLogo()), mImgFamily);
				haveFamily = true;
			}else{
				mImgFamily.setVisibility(View.GONE);
				haveFamily = false;
			}
		}else{
			mImgFamily.setVisibility(View.GONE);
			haveFamily = false;
		}
	}
	
	private void setLevel() {
		int imgId = MethodTools.getVipRes(mAnchorDetail.getLevelInfo().getVipLevel());
		iv_vip_label.setImageResource(imgId);
		
		// Integer.parseInt throws NumberFormatException if a level string is not a plain integer,
		// and the throw would escape the success callback. The parsed number is turned back into
		// text for the lookup, so "05" is passed on as "5".
		int anchorLevel = Integer.parseInt(mAnchorDetail.getLevelInfo().getAnchorLevel());
		int anchorImgId = MethodTools.getAnchorRes(anchorLevel+"");
		iv_anchor_level.setImageResource(anchorImgId);
		
		int richerLevel = Integer.parseInt(mAnchorDetail.getLevelInfo().getRicherLevel());
		int richerImgId = MethodTools.getFhRes(richerLevel+"");
		iv_richer_level.setImageResource(richerImgId);

		int fansLevel = Integer.parseInt(mAnchorDetail.getLevelInfo().getFansLevel());
		int fansImgId = MethodTools.getFansRes(fansLevel+"");
		iv_fans_level.setImageResource(fansImgId);
	}

	private void initView() {
		// Made non-cancelable so it stays up while the detail request runs; onFinish dismisses it.
		mLoadingDialog = new LoadingDialog(this,R.style.dialdlg);
		mLoadingDialog.setCancelable(false);
		
		reLayout_bg_logined = (RelativeLayout) findViewById(R.id.reLayout_bg_logined);
		// The header is three quarters of the screen width, multiplied before dividing so the
		// integer result is rounded once: a width of 1080 gives 3240 / 4 = 810 px.
		int height = AppData.screenWidth * 3 / 4; 
		reLayout_bg_logined.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)); 

		iv_personal_img = (CircleImageView) findViewById(R.id.iv_personal_img);
		iv_vip_label = (ImageView) findViewById(R.id.iv_vip_label);  
		iv_anchor_level = (ImageView) findViewById(R.id.iv_anchor_level);
		iv_sign_level = (ImageView) findViewById(R.id.iv_sign_level);
		iv_richer_level = (ImageView) findViewById(R.id.iv_richer_level);
		iv_fans_level = (ImageView) findViewById(R.id.iv_fans_level);
		line_attestation = (ImageView) findViewById(R.id.line_attestation);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		mLayoutLocation = findViewById(R.id.layout_live_location);
		mLayoutManage = findViewById(R.id.layout_live_manage);
		mLayoutPassWord = findViewById(R.id.layout_live_password);
		mLayoutAttestation = findViewById(R.id.layout_live_attestation);
		mLayoutPerfect = findViewById(R.id.layout_live_perfect);
		mLayoutData = findViewById(R.id.layout_live_data);
		mLayoutPost = findViewById(R.id.layout_live_post);
		mLayoutVideo = findViewById(R.id.layout_live_video);
		
		mTextViewDataTip = (TextView) findViewById(R.id.text_data_tip);
		mTextViewLocationTip = (TextView) findViewById(R.id.text_location_tip);
		mTextViewAttestation = (TextView) findViewById(R.id.text_attestation);
		mTextViewManageTip = (TextView) findViewById(R.id.text_manage_tip);
		mTextViewPassWordTip = (TextView) findViewById(R.id.text_password_tip);
		mTextViewPostTip = (TextView) findViewById(R.id.text_post_tip);
		mTextViewVideoTip = (TextView) findViewById(R.id.text_video_tip);
		
		mTextViewNickName = (TextView) findViewById(R.id.tv_personal_nickname);
		mTextViewDayh = (TextView) findViewById(R.id.today_hour);
		mTextViewMonthh = (TextView) findViewById(R.id.one_month_hour);
		mTextViewMonthd = (TextView) findViewById(R.id.one_month_days);
		
		
		mFrameLayoutFamily = (FrameLayout) findViewById(R.id.family_join);
		mImgFamily = (CircleImageView) findViewById(R.id.iv_family_img);
		
		// Must be read before initViewOper below, which uses it to show or hide the attestation
		// row.
		isAlllive = UserInfoManage.getInstance().getmUserModel().getIsAlllive();
		
		mFrameLayoutFamily.setOnClickListener(this);
		mLayoutLocation.setOnClickListener(this);
		mLayoutData.setOnClickListener(this);
		
		mLayoutManage.setOnClickListener(this);
		mLayoutPassWord.setOnClickListener(this);
		mLayoutAttestation.setOnClickListener(this);
		mLayoutPerfect.setOnClickListener(this);
		
		mLayoutPost.setOnClickListener(this);
		mLayoutVideo.setOnClickListener(this);
		
		findViewById(R.id.imagBtn_return).setOnClickListener(this);
		
		initViewOper();
	}
	private void initViewOper(){
		if(isAlllive==1){
			mLayoutAttestation.setVisibility(View.VISIBLE);
			line_attestation.setVisibility(View.VISIBLE);
		}else{
			mLayoutAttestation.setVisibility(View.GONE);
			line_attestation.setVisibility(View.GONE);
		}
	}
	
	private void requestAnchorDetail(){
		progressBar.setVisibility(View.VISIBLE);
		// Skips show() when the dialog is already up, for example on a resume while a request is
		// still open.
		if(!mLoadingDialog.isShowing()){
			mLoadingDialog.show();
		}
		NetServiceAPI.getAnchorInfo(this, new NetCallback<AnchorDetailBean>() {

			@Override
			public void onSuccess(int statusCode, ResultResponse<AnchorDetailBean> data) {
				mAnchorDetail = data.getData();
				initData();
			}

			@Override
			public void onError(int statusCode, ResultResponse<String> errorResponse) {
				super.onError(statusCode, errorResponse);
				new MyToast(AnchorDetailActivity.this, errorResponse.getInfo()).show();
				// The page is closed on error because its views cannot be filled without a detail.
				AnchorDetailActivity.this.finish();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Cleared on both outcomes, so a plain resume does not fetch again until
				// startChildActivity sets it.
				isDataChange = false;
				progressBar.setVisibility(View.INVISIBLE);
				if(mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
			}

		});

	}

	@Override
	public void onClick(final View v) {
		// The extra is attached before the switch, so every child page receives the detail shown
		// at the moment of the tap.
		Intent intent = new Intent();
		intent.putExtra("anchorInfo", mAnchorDetail);
		switch (v.getId()) {
		case R.id.imagBtn_return:
			this.finish();
			break;
		case R.id.family_join:
			// Relies on the last setImage run; before any detail has loaded, the tap opens the
			// join page.
			if (haveFamily) {
				intent.setClass(this, MyFamilyActivity.class);
				startChildActivity(intent);
			}else{
				intent.setClass(this, JoinFamilyActivity.class);
				startChildActivity(intent);
			}
			break;
			
			case R.id.layout_live_location:
				final CitySelectDialog selectDialog = new CitySelectDialog(this); 
				selectDialog.setLinstener(new CitySelectDialog.CitySelectLinstener() {
					@Override
					public void cityChanged(String ProviceName, String CityName, String AreaName) {
						// The chosen names are shown at once, before the server replies;
						// updateCitys receives the city name first and the province name second.
						mTextViewLocationTip.setText(ProviceName + CityName + AreaName);
						updateCitys(CityName, ProviceName);
					}
				});
				selectDialog.show();
			break;
			
			case R.id.layout_live_post:
				intent.setClass(this, PosterEditActivity.class);
				startChildActivity(intent);
				break;
				
			case R.id.layout_live_password:
				intent.setClass(this, AnchorRoomPasswordActivity.class);
				startChildActivity(intent);
				break;
			case R.id.layout_live_attestation:
				// Opens only when the status text equals "未认证". It builds a new Intent without the
				// anchorInfo extra and uses plain startActivity, so returning does not refetch.
				if ("未认证".equals(mAnchorDetail.getIsCert())) {
					intent = new Intent(this, ApplyAnchorActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.layout_live_perfect:
				intent.setClass(this, PerfectActivity.class);
				startChildActivity(intent);
				break;
			case R.id.layout_live_manage:
				intent.setClass(this, AnchorManagerActivity.class);
				startChildActivity(intent);
				break;
			case R.id.layout_live_data:
				intent.setClass(this, AnchorLiveDataActivity.class);
				// Plain startActivity leaves isDataChange unchanged, so coming back from the
				// statistics page does not refetch.
				startActivity(intent);
				break;
		}
	}
	
	/**
	 * Sets the flag after launching, so the onResume that follows the child page's return reloads
	 * the detail and shows any edits made there.
	 */
	private void startChildActivity(Intent intent){
		startActivity(intent);
		isDataChange = true;
	}
	
	
	/**
	 * Sends the first argument as "birth" and the second as "city", with the session id added to
	 * the URL as the PHPSESSID query parameter.
	 */
	private void updateCitys(String birth, String city) {
		RequestParams params = new RequestParams();
		params.put("birth", birth);
		params.put("city", city);
		String url = NetWorkInfo.post_addressUpdate + "?PHPSESSID=" + AppData.sessionID;
		HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// An HTTP-level failure shows the retry toast and leaves the location text set in
				// cityChanged unchanged.
				new MyToast(AnchorDetailActivity.this.getApplicationContext(), "上传位置失败，请重试。。。").show();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// A response code of 0 shows the success toast and any other code shows the
					// retry toast. A missing or non-integer "code" raises JSONException, which is
					// only printed.
					int code = response.getInt("code");
					switch (code) {
					case 0:
						new MyToast(AnchorDetailActivity.this.getApplicationContext(), "上传位置成功").show();
						break;

					default:
						new MyToast(AnchorDetailActivity.this.getApplicationContext(), "上传位置失败，请重试。。。").show();
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
}
