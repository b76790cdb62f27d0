/*
 * Shows one anchor's profile page and lets the viewer follow or unfollow that anchor. onCreate
 * reads the anchor's uid from the launching Intent, binds the views, asks the server for the
 * profile, then wires up the click handlers. The profile request's success callback fills the
 * header views, sets the follow button's first look and hands the parsed bean to the single page
 * in the ViewPager. onClick reuses the same bean: its isFans flag picks the follow or unfollow
 * request, and each successful reply flips the flag and restyles the button.
 */
package com.ixravel.xblive.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.AnchorDataPagerAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.AnchorDataBean;
import com.ixravel.xblive.entity.FansRinkingBean;
import com.ixravel.xblive.entity.UserLevelInfo;
import com.ixravel.xblive.fragments.FragmentPerData;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.tools.ParamsTools;
import com.ixravel.xblive.view.LoginTipDialog;
import com.ixravel.xblive.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播个人中心
 */
public class AnchorHomeActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton back;// 返回

    private UserLevelInfo levelInfo;
    private ImageView loveIt_iv, anchorlevel, fanslevel;
    private LinearLayout lookLive, loveIt;
    private RoundImageView head;
    private TextView nickName, signature, tv_lk, tv_rk, tv_uid, loveIt_tv;
    /**
     * Anchor id taken from the "uid" Intent extra; it is sent with every request on this page and
     * shown in the header.
     */
    private String uid;

    private ViewPager pager;
    private List<Fragment> fragments;

    /**
     * Stays null until the profile request parses; onClick ignores follow taps while it is null,
     * and the follow callbacks keep its isFans flag in step with the button.
     */
    private AnchorDataBean adBean;
    /**
     * Always empty here; it is only passed along in the page fragment's arguments.
     */
    private List<FansRinkingBean> frbs;

    LoginTipDialog loginDialog;

    private DialogTools dialogTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anchor_home);
        dialogTool = new DialogTools(AnchorHomeActivity.this);
        uid = getIntent().getStringExtra("uid");
        initView(); // 初始化控件
        initData(); // 初始化数据
        initViewOper(); //初始化控件操作
    }


    /**
     * 初始化控件
     */
    private void initView() {
        back = (ImageButton) findViewById(R.id.anchor_home_title_return);
        pager = (ViewPager) findViewById(R.id.anchor_home_viewpager);
        head = (RoundImageView) findViewById(R.id.anchor_home_head);
        nickName = (TextView) findViewById(R.id.anchor_home_nickname);
        tv_uid = (TextView) findViewById(R.id.anchor_home_uid);
        signature = (TextView) findViewById(R.id.anchor_home_autograph);
        tv_lk = (TextView) findViewById(R.id.anchor_home_kleft);
        tv_rk = (TextView) findViewById(R.id.anchor_home_kright);
        loveIt_tv = (TextView) findViewById(R.id.anchor_home_tv_loveit);
        anchorlevel = (ImageView) findViewById(R.id.anchor_home_anchor_level);
        fanslevel = (ImageView) findViewById(R.id.anchor_home_fans_level);
        loveIt_iv = (ImageView) findViewById(R.id.anchor_home_iv_loveit);
        lookLive = (LinearLayout) findViewById(R.id.anchor_home_looklive);
        loveIt = (LinearLayout) findViewById(R.id.anchor_home_loveit);

    }


    /**
     * 获取数据
     */
    private void initData() {

        // When offline, only a toast is shown and no request is sent, so adBean stays null and
        // later follow taps by a logged-in user do nothing.
        if (!NetworkState.isNetWorkConnected(AnchorHomeActivity.this)) {
            new MyToast(AnchorHomeActivity.this, getString(R.string.network_fail)).show();//网络异常
        } else {
            dialogTool.displayLoadingAnim(true);
            RequestParams params = new RequestParams();
            params.put("uid", uid);
            // The session id travels as a PHPSESSID query parameter rather than a cookie; the same
            // URL pattern is used for the follow and unfollow calls.
            HttpUtils.postJsonObject(NetWorkInfo.get_anchordata_url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // The profile must sit under a "data" key; if that key is missing, a
                        // JSONException drops to the catch below, which shows the network message.
                        adBean = (AnchorDataBean) JsonUtil.jsonToBean(response.getJSONObject("data").toString(), AnchorDataBean.class);
                        // 加载图片
                        dialogTool.cancelAnimDialog();
                        // The avatar loads asynchronously and reaches the round head view only in
                        // onLoadingComplete, so the head view keeps its layout image until then.
                        ImageLoader.getInstance().loadImage(MethodTools.initUrl(adBean.avatar), MethodTools.options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                head.setImageBitmap(loadedImage);
                            }
                        });

                        nickName.setText(adBean.nickName + "");
                        // 未填写签名时显示默认文字
                        if (adBean.signature.length() < 1) {
                            signature.setText("主人太懒，什么都没写");
                        } else {
                            signature.setText(adBean.signature + "");
                        }

                        // The uid appears in brackets built from three separate text views, so
                        // only tv_uid carries data.
                        tv_lk.setText("(");
                        tv_uid.setText(uid + "");
                        tv_rk.setText(")");

                        // Both levels are turned into strings before the lookup; the level that
                        // arrives in the JSON picks the badge drawable.
                        int anchorImgId = MethodTools.getAnchorRes(adBean.levelInfo.getAnchorLevel() + "");// 加载主播等级
                        anchorlevel.setImageResource(anchorImgId);

                        int fansImgId = MethodTools.getFansRes(adBean.levelInfo.getFansLevel() + "");// 加载粉丝等级
                        fanslevel.setImageResource(fansImgId);

                        // 是否已经关注
                        if (adBean.isFans) {
                            loveIt_iv.setImageResource(R.drawable.gerendang_yiguanzhu);
                            loveIt_tv.setText("已关注");
                            loveIt_tv.setTextColor(Color.parseColor("#fc337a"));
                            loveIt.setBackgroundResource(R.drawable.btn_selector_follow_two);
                        } else {
                            loveIt_iv.setImageResource(R.drawable.gerendang_guanzhu);
                            loveIt_tv.setText("关注TA");
                            loveIt_tv.setTextColor(Color.parseColor("#ffffff"));
                            loveIt.setBackgroundResource(R.drawable.btn_selector_follow);
                        }

                        // 加载viewpager
                        fragments = new ArrayList<Fragment>();
                        frbs = new ArrayList<FansRinkingBean>();
                        FragmentPerData perData = new FragmentPerData();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("adBean", adBean);
                        bundle.putParcelableArrayList("frbs", (ArrayList) frbs);
                        perData.setArguments(bundle);

                        fragments.add(perData);
                        // 加载完成之后 再给viewpager赋值
                        pager.setAdapter(new AnchorDataPagerAdapter(getSupportFragmentManager(), fragments));

                    } catch (Exception e) {
                        e.printStackTrace();
                        dialogTool.cancelAnimDialog();
                        dialogTool.displayMessage("网络不给力");
                    }
                }

                // Called when the reply body could not be read as JSON, for example an HTML error
                // page.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    dialogTool.cancelAnimDialog();
                    dialogTool.displayMessage("网络不给力");
                }

                // Called when the request fails and the body was JSON; it is handled the same way
                // as the raw-text failure.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialogTool.cancelAnimDialog();
                    dialogTool.displayMessage("网络不给力");
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 42 is the one jumpToLogin passes to startActivityForResult. A successful
        // login is passed on to whatever started this page as RESULT_OK.
        if (requestCode == 42 && resultCode == RESULT_OK) {
            this.setResult(RESULT_OK);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化控件操作
     */
    private void initViewOper(){
        back.setOnClickListener(this);
        lookLive.setOnClickListener(this);
        loveIt.setOnClickListener(this);
    }

    // 跳转登录界面
    public void jumpToLogin() {
        Intent intent = new Intent(AnchorHomeActivity.this, PhoneLogin.class);
        startActivityForResult(intent, 42);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.anchor_home_title_return: // 返回
                // Routes through onBackPressed rather than finish, so any back handling in the
                // base activity also runs.
                AnchorHomeActivity.this.onBackPressed();
                break;
            case R.id.anchor_home_looklive: // 去看直播
                // Watching the live stream just closes this page, which returns to whatever screen
                // opened it.
                AnchorHomeActivity.this.finish();
                break;
            case R.id.anchor_home_loveit: // 关注

                // Guests are sent to login first; the follow request itself is not retried after
                // the login returns.
                if (!AppData.isLogined()) {
                    jumpToLogin();
                } else {
                    // A tap before the profile has loaded is silently ignored.
                    if (adBean != null) {
                        // This loading call passes false, unlike the true used for the profile
                        // request.
                        dialogTool.displayLoadingAnim(false);
                        // 是否已经关注
                        if (!adBean.isFans) {
                            RequestParams params = new RequestParams();
                            params.put("uid", uid);
                            params.put("roomId", adBean.roomId);
                            HttpUtils.postJsonObject(NetWorkInfo.attente_user_url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);
                                    try {
                                        // Code 0 means success; any other code shows the server's
                                        // "info" text and leaves the button and flag as they were.
                                        int code = response.getInt("code");
                                        if (code == 0) {
                                            loveIt_iv.setImageResource(R.drawable.gerendang_yiguanzhu);
                                            loveIt_tv.setText("已关注");
                                            loveIt_tv.setTextColor(Color.parseColor("#fc337a"));
                                            loveIt.setBackgroundResource(R.drawable.btn_selector_follow_two);
                                            // Flipping rather than setting true keeps the flag as
                                            // the only state; for example, false becomes true, so
                                            // the next tap takes the unfollow branch.
                                            adBean.isFans = !adBean.isFans;
                                            new MyToast(AnchorHomeActivity.this, "关注成功").show();
                                            dialogTool.cancelAnimDialog();
                                        } else {
                                            dialogTool.cancelAnimDialog();
                                            ParamsTools.getTools().toastMsg(AnchorHomeActivity.this, response.getString("info"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        dialogTool.cancelAnimDialog();
                                    }

                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    super.onFailure(statusCode, headers, responseString, throwable);
                                    dialogTool.cancelAnimDialog();
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                    super.onFailure(statusCode, headers, throwable, errorResponse);
                                    dialogTool.cancelAnimDialog();
                                }
                            });
                        } else {
                            // Same parameters as the follow request, sent to the cancel endpoint.
                            RequestParams params = new RequestParams();
                            params.put("uid", uid);
                            params.put("roomId", adBean.roomId);
                            HttpUtils.postJsonObject(NetWorkInfo.cancel_attente_url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);
                                    try {
                                        int code = response.getInt("code");
                                        // On success the button goes back to its not-followed look
                                        // and the flag flips back to false.
                                        if (code == 0) {
                                            loveIt_iv.setImageResource(R.drawable.gerendang_guanzhu);
                                            loveIt_tv.setText("关注TA");
                                            loveIt_tv.setTextColor(Color.parseColor("#ffffff"));
                                            loveIt.setBackgroundResource(R.drawable.btn_selector_follow);
                                            adBean.isFans = !adBean.isFans;
                                            new MyToast(AnchorHomeActivity.this, "已取消关注").show();

                                        } else {
                                            ParamsTools.getTools().toastMsg(AnchorHomeActivity.this, response.getString("info"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Placed after the try/catch, so the loading dialog closes
                                    // whether the code was 0, non-zero or unreadable.
                                    dialogTool.cancelAnimDialog();
                                }

                                // Only the JSON-body failure overload is overridden here; it
                                // closes the loading dialog.
                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                    super.onFailure(statusCode, headers, throwable, errorResponse);
                                    dialogTool.cancelAnimDialog();
                                }
                            });
                        }
                    }
                }

                break;
        }
    }
}
