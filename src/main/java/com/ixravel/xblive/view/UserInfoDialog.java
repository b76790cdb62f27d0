/*
 * Shows a centered, full-width dialog with the current user's profile, fetched from the server
 * each time the dialog is created. onCreate inflates and sizes the window, binds the views, then
 * starts an asynchronous JSON request. On success the parsed model is stored in the shared AppData
 * and written into the views; on failure a toast is shown. When the window detaches, requests
 * registered under the same context are cancelled.
 */
package com.ixravel.xblive.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.UserModel;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoDialog extends Dialog {

    Context context;

    TextView tv_user_name;

    TextView tv_user_id;

    TextView tv_cash;

    TextView tv_gamepoint;

    TextView tv_point;

    CircleImageView iv_head;

    ImageView iv_close;

    View view;

    public UserInfoDialog(Context context) {
        super(context, R.style.dialdlg);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialog();
    }

    private void setDialog() {
        // Inflated with a null parent, so the root's layout params are dropped and the window
        // attributes set below decide the size.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_user_info, null);
        Window dialogWindow = this.getWindow();
        // Clearing the decor view's padding lets the MATCH_PARENT width reach the screen edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // The content view must be set before initView, because findViewById searches this
        // content.
        super.setContentView(view);
        initView();
        // The request starts only after the views are bound, so the success callback can write
        // into them.
        getUserInfo();
    }

    private void initView() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_head = (CircleImageView) findViewById(R.id.iv_user_img);
        tv_user_name = (TextView) findViewById(R.id.tv_user_nickname);
        tv_user_id = (TextView) findViewById(R.id.tv_user_uid);
        tv_cash = (TextView) findViewById(R.id.tv_user_cash);
        tv_gamepoint = (TextView) findViewById(R.id.tv_user_gamepoint);
        tv_point = (TextView) findViewById(R.id.tv_user_point);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This cancels every request started with this context and interrupts running ones, so a
        // late response cannot update a closed dialog; requests from other code that uses the same
        // context are cancelled too.
        HttpUtils.getClient().cancelRequests(context, true);
    }

    private void getUserInfo() {
        // The session id goes in the query string rather than in a cookie or header.
        String url = NetWorkInfo.user_info_url + AppData.uid + "?PHPSESSID=" + AppData.sessionID + "&type=1";
        RequestParams params = new RequestParams();
        HttpUtils.getJSON(context, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    // Only code 0 fills the views; any other code is ignored without a message.
                    if (code == 0) {
                        UserModel userModel = JsonUtil.jsonToBean(response.getJSONObject("data").toString(), UserModel.class);
                        // Later readers of AppData.userModel get this fresh copy.
                        AppData.userModel = userModel;
                        ImageLoader.getInstance().displayImage(MethodTools.initUrl(userModel.getAvatar()), iv_head, AppData.options);
                        tv_user_name.setText(userModel.getNickName());
                        tv_user_id.setText(AppData.uid);
                        // The int cast drops any fractional part, so a cash value of 12.9 shows as
                        // 12.
                        tv_cash.setText((int) userModel.getCash() + "");
                        tv_gamepoint.setText((int) userModel.getGameScore() + "");
                        tv_point.setText(userModel.getPoints() + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                new MyToast(context, "获取信息失败").show();
            }
        });
    }
}
