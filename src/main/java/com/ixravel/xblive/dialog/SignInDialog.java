/*
 * Shows a daily sign-in dialog that loads the user's sign-in state from the server as soon as it
 * is created. The load response sets the consecutive-day text and progress line, greys the button
 * when the server reports the day as done, and shows up to seven reward images. Tapping the sign
 * button posts the sign-in; when the server returns code 0 the cached user model is marked signed,
 * and on any reply a toast is shown and the dialog closes. Both requests append the session ID
 * from AppData to the URL, and pending requests for the context are cancelled when the dialog
 * leaves the window. A failed request leaves the dialog as it is.
 */
package com.ixravel.xblive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.entity.RewardListBean;
import com.ixravel.xblive.entity.SiginInfoDataBean;
import com.ixravel.xblive.tools.CPResourceUtil;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.imageloader.ImageLoader;
import com.ixravel.xblive.view.LineView;

import java.util.List;

import org.json.JSONObject;

public class SignInDialog extends Dialog implements View.OnClickListener {
    private TextView signTime;// 签到天数
    private Button signBtn;// 签到按钮
    private Context context;// 上下文
    private LineView lineView; // 签到进度条

    public SignInDialog(Context context) {
        super(context, R.style.load_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_signin);
        // Outside taps don't close the dialog; it closes through the close button or after the
        // sign-in reply.
        setCanceledOnTouchOutside(false);
        initView();
        initListener();
        initData();
    }

    public void initView() {
        signTime = (TextView) findViewById(R.id.sign_time);
        signBtn = (Button) findViewById(R.id.sign_click);
        signBtn.setText("我要签到");// 默认状态为可签到
        lineView = (LineView) findViewById(R.id.sign_line);
    }

    private void initListener() {
        signBtn.setOnClickListener(this);
        findViewById(R.id.sign_close).setOnClickListener(this);
    }

    private void initData() {
        getSignGiftList();
    }

    private void getSignGiftList() {
        // Fetches the current sign-in state with the session passed as the PHPSESSID query
        // parameter; the callback only updates views when issucces reports success.
        HttpUtils.getJsonFromObject(NetWorkInfo.sign_url + "/usersign?PHPSESSID=" + AppData.sessionID, null,
                new NetCallback<SiginInfoDataBean>() {

                    @Override
                    public void onSuccess(int statusCode, ResultResponse<SiginInfoDataBean> data) {
                        if (data.issucces()) {// 请求成功
                            List<RewardListBean> list = data.getData().getRewardList();
                            signTime.setText("连续签到" + data.getData().getContinueDay() + "天");// 显示连续签到天数
                            // 已签到:灰色背景,文字变为已签到
                            if (data.getData().getIsok() == 0) {
                                signBtn.setBackgroundResource(R.drawable.shape_sign_btn_gray);
                                signBtn.setText("已签到");
                            }
                            if (list.size() > 0) {// 设置签到奖品
                                // Shows at most seven rewards, one per weekday slot, even when the
                                // server sends more.
                                for (int i = 0; i < 7 && i < list.size(); i++) {
                                    // Finds each slot's view by the resource name "week_" plus the
                                    // slot number, so the third reward (i = 2) goes to week_3.
                                    ImageView img = (ImageView) findViewById(CPResourceUtil.getId(getContext(), "week_"
                                            + (i + 1)));
                                    // The image name is "qiandao_" plus the reward's config name
                                    // plus ".png", appended to the gift config base URL.
                                    String url = NetWorkInfo.app_gift_config_url + "qiandao_"
                                            + list.get(i).getConfigName() + ".png";
                                    System.out.println("getsinfurl:" + url);
                                    ImageLoader.getInstance().displayImage(context, url, img,
                                            R.drawable.wpdedaoju_zanwuxianshi, R.drawable.wpdedaoju_zanwuxianshi);
                                }
                            }
                            if (lineView != null) {// 赋值签到进度
                                try {
                                    // If the day count can't be parsed as an integer, the progress
                                    // line keeps its current state and only a log entry is
                                    // written.
                                    lineView.setCount(Integer.valueOf(data.getData().getContinueDay()));
                                } catch (NumberFormatException e) {
                                    // 无法解析字符串为数字
                                    Log.e("SignInDialog", "无法解析字符串为数字");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, JSONObject errorResponse) {

                    }
                });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the client's requests for this context so late replies don't update a dialog
        // that is gone.
        HttpUtils.getClient().cancelRequests(context, true);
    }

    private void toSign() {
        // Posts the sign-in with the same session parameter; the reply's code decides the outcome.
        HttpUtils.postJsonFromObject(context, NetWorkInfo.sign_url + "/userSign?PHPSESSID="
                + AppData.sessionID, null, new NetCallback<String>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<String> data) {
                if (data.getCode() == 0) {
                    CustomToast.showToast("签到成功");
                    // Updates the cached user only when one is loaded, so other screens can see
                    // that today's sign-in is done.
                    if (AppData.userModel != null) {
                        AppData.userModel.setSignStatus(1);
                    }
                    dismiss();
                } else {
                    // A non-zero code shows the server's own message and still closes the dialog.
                    CustomToast.showToast(data.getInfo());
                    dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, JSONObject errorResponse) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.sign_close:
            dismiss();
            break;
        case R.id.sign_click:
            toSign();
            break;
        }
    }
}
