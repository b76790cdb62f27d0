/*
 * Shows either the accounts a given user follows or that user's fans in a paged, pull-enabled
 * XListView; the "type" Intent extra picks which. onCreate reads the extras and requests page 1.
 * Later pages are requested through Handler messages that the XListView pull callbacks
 * (onLoadMore, onRefresh) post and handleMessage processes. Each successful page is appended to
 * ListUserModelAll, the same list the adapter shows, and LOADDATA is then sent to size the footer
 * and end the pull state. mPager and isLoading are shared by the pull callbacks, the handler and
 * the HTTP callbacks to track the next page and whether a request is pending.
 */
package com.ixravel.xblive.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.AttentionAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.UserModel;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：显示个人中心——关注或粉丝
 */
public class PersonalAttenteFans extends BaseActivity implements Handler.Callback,View.OnClickListener,
                                        AdapterView.OnItemClickListener, XListView.IXListViewListener{

    private ImageView iv_back;//返回键
    private TextView tv_attention_or_fans;
    /**
     * Paged list of users; handleMessage reads its header and footer views to size the footer.
     */
    private XListView lv_personal_fans;
    private DialogTools dialogTools;
    /**
     * 2 selects the follow list and 3 the fans list; any other value, including the default 0 when
     * the extra is absent, loads nothing.
     */
    private int type;
    //获取用户的uid
    private String uid;
    private AttentionAdapter mAttentionAdapter;
    /**
     * The last page parsed from the server; its items are copied into ListUserModelAll.
     */
    private List<UserModel> listTemp;
    private Handler handler;
    private LinearLayout layout_not_recommended_attention;
    private LinearLayout view_null_fans;
    /**
     * Message codes for handleMessage: LOADDATA is sent after a page is appended, and the
     * XListView callbacks send PULLLOADMORE and PULL_REFRESH.
     */
    public final int LOADDATA = 11;
    public final int PULLLOADMORE = 12;
    public final int PULL_REFRESH = 1;
    /**
     * Set while a load-more request is pending; onLoadMore and onRefresh do nothing while it is
     * true, and both HTTP callbacks clear it.
     */
    private boolean isLoading;
    //data size
    private int dataSize = 25;
    //从服务器获取UserModel集合
    private List<UserModel> ListUserModelAll = new ArrayList();
    //分页显示的数值
    private int mPager = 1;
    private RelativeLayout layout_title_top;
    private LinearLayout linearlayout_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_attention_fans);
        dialogTools = new DialogTools(this);
        // The activity is its own Handler.Callback, so messages sent to handler are processed in
        // handleMessage on the main thread.
        handler = new Handler(this);
        initView();
        initListener();
        getUserId_2();
        if (type == 2) {//关注
            tv_attention_or_fans.setText(getString(R.string.attention));
            // An account whose uid starts with "robot" gets the empty-state view, and no request
            // is made.
            if(uid.startsWith("robot"))
                layout_not_recommended_attention.setVisibility(View.VISIBLE);
            else
                getUserAttention(1);
        }
        if (type == 3) {//粉丝
            tv_attention_or_fans.setText(getString(R.string.fans));
            if(uid.startsWith("robot"))
                view_null_fans.setVisibility(View.VISIBLE);
            else
                getUserFans(1);
        }
        // The adapter wraps ListUserModelAll itself, so pages the callbacks append show up after
        // notifyDataSetChanged without a new adapter.
        mAttentionAdapter = new AttentionAdapter(this, ListUserModelAll);
        lv_personal_fans.setAdapter(mAttentionAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //自己定义的方法
    /**
     * 初始化View
     */
    private void initView() {
        linearlayout_view = ((LinearLayout) findViewById(R.id.linearlayout_view));
        layout_title_top = ((RelativeLayout) findViewById(R.id.layout_title_top));
        iv_back = ((ImageView) findViewById(R.id.iv_back));
        tv_attention_or_fans = ((TextView) findViewById(R.id.tv_attention_or_fans));
        lv_personal_fans = ((XListView) findViewById(R.id.lv_personal_fans));
        lv_personal_fans.setRightViewWidth(-1);
        layout_not_recommended_attention = (LinearLayout) findViewById(R.id.layout_not_recommended_attention);
        view_null_fans = (LinearLayout) findViewById(R.id.view_null_fans);
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        lv_personal_fans.setOnItemClickListener(this);
        lv_personal_fans.setXListViewListener(this);
        lv_personal_fans.setOnItemClickListener(this);
        // Both pull directions start enabled; onRefresh and onLoadMore each disable one direction
        // while a request runs.
        lv_personal_fans.setPullLoadEnable(true);
        lv_personal_fans.setPullRefreshEnable(true);
    }

    /**
     * 获取用户的id
     */
    private void getUserId_2() {
        Intent intent = getIntent();
        // type falls back to 0 when the extra is absent.
        type = intent.getIntExtra("type",0);
        uid = intent.getStringExtra("uid");
    }

    /**
     * 获取用户关注的信息
     */
    private void getUserAttention(int pager) {
        boolean isNetWork = NetworkState.isNetWorkConnected(this);
        if(!isNetWork)
            new MyToast(this,getResources().getString(R.string.network_not_used)).show();
        else {
            // Only page 1 shows the loading animation, and the callbacks cancel it only when
            // mPager is 1.
            if(1 == pager)
                dialogTools.displayLoadingAnim(true);
            RequestParams params = new RequestParams();
            params.put("type", 0);
            params.put("sortType", 0);
            params.put("uid", uid);
            // p carries the page number, and limit carries the page size of 25.
            params.put("p", pager);
            params.put("limit", dataSize);
            // The session id is sent as the PHPSESSID query parameter on the URL.
            HttpUtils.getJSON(this, NetWorkInfo.get_focus_url + "?PHPSESSID=" + AppData.sessionID,
                    params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                int code = response.getInt("code");
                                // isLoading is cleared before the code is checked, so any server
                                // reply, even one with an error code, allows the next pull.
                                isLoading = false;
                                // If code is not 0, the list is left unchanged and LOADDATA is not
                                // sent, so onFinishComplete is called directly from this path.
                                if (code == 0) {
                                    String content = response.getString("data");
                                    listTemp = new ArrayList<UserModel>();
                                    listTemp = JSON.parseArray(content, UserModel.class);
                                    // The empty-state test reads the field mPager, not the pager
                                    // argument. An empty first page shows the empty view and
                                    // returns before the list is made visible and before LOADDATA.
                                    // An empty later page appends nothing but still sends
                                    // LOADDATA.
                                    if(mPager == 1 && listTemp.size() == 0) {//首次加载，并且第一页数据为空
                                        layout_not_recommended_attention.setVisibility(View.VISIBLE);
                                        dialogTools.cancelAnimDialog();
                                        return;
                                    }
                                    // Items are appended after those already loaded, in the order
                                    // the server sent them, so the list grows page by page.
                                    for(int i=0;i<listTemp.size();i++)
                                        ListUserModelAll.add(listTemp.get(i));
                                    mAttentionAdapter.notifyDataSetChanged();
                                    lv_personal_fans.setVisibility(View.VISIBLE);
                                    // LOADDATA is queued rather than handled inline, so the footer
                                    // sizing and the end of the pull state happen in handleMessage
                                    // after this callback returns.
                                    handler.sendEmptyMessage(LOADDATA);
                                } else {
                                    onFinishComplete();
                                }
                                if(mPager == 1)
                                    dialogTools.cancelAnimDialog();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                              JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            // The dialog is shown only for page 1, so it is cancelled here only in
                            // that case.
                            if(mPager == 1)
                                dialogTools.cancelAnimDialog();
                            new MyToast(PersonalAttenteFans.this,getResources().getString(R.string.network_fail)).show();
                            // A failure clears isLoading, so the user can pull again. mPager goes
                            // back so the failed page is requested again.
                            if(mPager > 1)
                                mPager--;
                            onFinishComplete();
                            isLoading = false;
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    });
        }
    }

    /**
     * 获取用户粉丝的数据
     */
    private void getUserFans(int pager) {
        // Follows the same flow as getUserAttention but against the fans URL; an empty first page
        // shows view_null_fans instead.
        boolean isNetWork = NetworkState.isNetWorkConnected(this);
        if(!isNetWork)
            new MyToast(this,getResources().getString(R.string.network_not_used)).show();
        else {
            if(1 == pager)
                dialogTools.displayLoadingAnim(true);
            RequestParams params = new RequestParams();
            params.put("type", 0);
            params.put("sortType", 0);
            params.put("uid", uid);
            params.put("p", pager);
            params.put("limit", dataSize);
            HttpUtils.getJSON(this, NetWorkInfo.get_fans_url + "?PHPSESSID=" + AppData.sessionID,
                    params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                int code = response.getInt("code");
                                isLoading = false;
                                if (code == 0) {
                                    String content = response.getString("data");
                                    listTemp = new ArrayList<UserModel>();
                                    listTemp = JSON.parseArray(content, UserModel.class);
                                    // As in getUserAttention, the check uses mPager, and an empty
                                    // first page returns before LOADDATA.
                                    if(mPager == 1 && listTemp.size() == 0) {//首次加载，并且第一页数据为空
                                        view_null_fans.setVisibility(View.VISIBLE);
                                        dialogTools.cancelAnimDialog();
                                        return;
                                    }
                                    for(int i=0;i<listTemp.size();i++)
                                        ListUserModelAll.add(listTemp.get(i));
                                    mAttentionAdapter.notifyDataSetChanged();
                                    lv_personal_fans.setVisibility(View.VISIBLE);
                                    handler.sendEmptyMessage(LOADDATA);
                                } else {
                                    onFinishComplete();
                                }
                                if(mPager == 1)
                                    dialogTools.cancelAnimDialog();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                              JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            if(mPager == 1)
                                dialogTools.cancelAnimDialog();
                            new MyToast(PersonalAttenteFans.this,getResources().getString(R.string.network_fail)).show();
                            // Example: if the request for page 3 fails, mPager drops to 2, so the
                            // next onLoadMore advances it to 3 and asks for page 3 again.
                            if(mPager > 1)
                                mPager--;
                            onFinishComplete();
                            isLoading = false;
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    });
        }
    }
    //!!自己定义的方法

    //实现接口的方法
    /**
     * 实现,View.OnClickListener,的方法
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 实现AdapterView.OnItemClickListener,的方法。
     * 未直播时进入个人主页，直播时进入相应直播间
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts the list's header row, so item i of ListUserModelAll sits at position
        // i+1.
        String userId = ListUserModelAll.get(position-1).getUid();
        if(!ListUserModelAll.get(position-1).isLiving()) {
            Intent intent = new Intent(this, PersonalActivity.class);
            intent.putExtra("uid", userId);
            startActivity(intent);
        }else{
            MethodTools.startLivingRoom(this, userId, null);
        }
    }
    /**
     * !! 实现AdapterView.OnItemClickListener,的方法。
     */

    /**
     * 实现Handler.Callback的接口
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Receives the messages sent by onRefresh, onLoadMore and the HTTP success callbacks.
        switch (msg.what) {
            case PULL_REFRESH:
                // Requests the page in arg1, which onRefresh set to the advanced mPager, so a
                // pull-down appends the next page instead of reloading page 1.
                if(type == 2)
                    getUserAttention(msg.arg1);
                else if (type == 3)
                    getUserFans(msg.arg1);
                break;
            case LOADDATA:
                // The footer's padding is first reset to 0, then recomputed in a posted Runnable
                // so that the heights read are those after the list has laid out its new rows.
                lv_personal_fans.getmFooterView().setPadding(0,0,0,0);
                lv_personal_fans.getmFooterView().post(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println(linearlayout_view.getHeight()+"!!!!"
                                +lv_personal_fans.getHeight()+"////"
                                +lv_personal_fans.getmHeader().getHeight()+"///"
                                +layout_title_top.getHeight());
                        // Top padding = container height - list height + header height + title bar
                        // height; for example 1800 - 1650 + 100 + 150 gives 400 px.
                        lv_personal_fans.getmFooterView()
                                .setPadding(0,
                                        linearlayout_view.getHeight() - lv_personal_fans.getHeight()
                                                +lv_personal_fans.getmHeader().getHeight()
                                                +layout_title_top.getHeight(),
                                        0, 0);
                    }
                });
                // Ends the pull animations and turns both pulls back on once the page is shown.
                onFinishComplete();
                isLoading = false;
                break;
            case PULLLOADMORE:
                // mPager was already advanced in onLoadMore
                isLoading = true;
                // Requests page mPager, the same value onLoadMore put in arg1.
                if(type == 2)
                    getUserAttention(mPager);
                else if (type == 3)
                    getUserFans(mPager);
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well; handler is a plain
        // Handler, so this adds nothing.
        return false;
    }
    //!! 实现Handler.Callback的接口
    //!! 实现接口的方法


    //实现XListView接口
    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        if(!isLoading) {
            // Pull-up is turned off while the refresh runs, and onFinishComplete turns it back on.
            lv_personal_fans.setPullLoadEnable(false);
            mPager++;
            Message msg = new Message();
            msg.what = PULL_REFRESH;
            msg.arg1 = mPager;
            handler.sendMessage(msg);
        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        if(!isLoading) {
            // Pull-down is turned off while a page loads. onFinishComplete turns it back on, and
            // it runs once the request has ended.
            lv_personal_fans.setPullRefreshEnable(false);
            // Starting from page 1, the first pull-up makes mPager 2, and page 2 is then requested
            // through PULLLOADMORE.
            mPager++;
            isLoading = true;
            Message msg = new Message();
            msg.what = PULLLOADMORE;
            msg.arg1 = mPager;
            handler.sendMessage(msg);
        }
    }

    /**
     * 完成刷新完成数据
     */
    public void onFinishComplete() {
        // Stops both pull indicators and turns pull-down and pull-up back on, undoing what
        // onRefresh and onLoadMore disabled. It runs after an appended page, on a non-zero code
        // and on a failure.
        lv_personal_fans.stopRefresh();
        lv_personal_fans.stopLoadMore();
        lv_personal_fans.refreshFinish(true);
        lv_personal_fans.setPullRefreshEnable(true);
        lv_personal_fans.setPullLoadEnable(true);
    }
    //!!实现XListView接口
}
