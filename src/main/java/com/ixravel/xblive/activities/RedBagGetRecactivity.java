/*
 * Shows the current user's record of received red packets: a header with their nickname and
 * avatar, summary totals, and a paged list of packets. onCreate binds the views, attaches an
 * adapter to an empty list, then starts two requests: one for the totals and one for the first
 * page of the log. Each scroll that settles on the last row loads the next page for as long as the
 * server's total count is larger than the number of rows loaded. pager, count and isRequest are
 * shared between the log request and the scroll handler. Tapping a row fetches that packet's
 * details and shows them in a reusable RedBagDialog.
 */
package com.ixravel.xblive.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.RedBagInfoAdapter;
import com.ixravel.xblive.dialog.RedBagDialog;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.entity.redpacket.RedBagListBean;
import com.ixravel.xblive.entity.redpacket.RedpacketInfo;
import com.ixravel.xblive.entity.redpacket.UserGetRedInfo;
import com.ixravel.xblive.entity.redpacket.UserGetRedLog;
import com.ixravel.xblive.manage.UserInfoManage;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.tools.imageloader.CircleBitmapTransformation;
import com.ixravel.xblive.tools.imageloader.ImageLoader;
import com.ixravel.xblive.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 收取红包记录
 */
public class RedBagGetRecactivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private RedBagInfoAdapter mAdapter;
    private ListView mListView;
    private RedBagDialog mGetRedBagDialog;
    /**
     * The first page that succeeds replaces this reference with the server's list, and later pages
     * are appended to it, so the list is handed to the adapter again through dataChange after
     * every page.
     */
    private List<RedBagListBean> mRedBagListBeans = new ArrayList<>();
    private RelativeLayout mReturn;
    private TextView userName;
    private TextView getMoney;
    private TextView getRedBag, getDoom, getLucky;
    private ImageView userIcon;
    private UserGetRedInfo mUserGetRedInfo;

    private LoadingDialog loadingDialog;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getredbagrec);
        initView();
        initData();
        // Both requests start here without waiting for each other; only the totals request shows
        // the loading dialog.
        getUserGetRedInfo();
        getUserGetRedLog();
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this,R.style.dialdlg);
        mReturn = (RelativeLayout) findViewById(R.id.redbagrecord_return);
        userName = (TextView) findViewById(R.id.getredbag_username_tv);
        getMoney = (TextView) findViewById(R.id.getredbag_getmoney_tv);
        getRedBag = (TextView)findViewById(R.id.getredbag_redbaginfo_getredbag);
        getDoom = (TextView) findViewById(R.id.getredbag_redbaginfo_getdoom);
        getLucky  = (TextView) findViewById(R.id.getredbag_redbaginfo_getlucky);
        mListView = (ListView) findViewById(R.id.getredbag_redbaginfo_listview);
        userIcon = (ImageView) findViewById(R.id.getredbag_usericon_iv);
        initViewOper();
    }

    private void initViewOper() {
        mReturn.setOnClickListener(this);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
    }

    private void initData() {
        userName.setText(UserInfoManage.getInstance().getmUserModel().getNickName() + "共收到");

        ImageLoader.getInstance().displayImage(this, MethodTools.initUrl(UserInfoManage.getInstance().getmUserModel().getAvatar()), userIcon,
                new CircleBitmapTransformation(this), R.drawable.touxiang_yuan, R.drawable.touxiang_yuan);

        // Bound to the list while it is still empty; getUserGetRedLog fills it.
        mAdapter = new RedBagInfoAdapter(mRedBagListBeans,this,false);
        mListView.setAdapter(mAdapter);
    }

    private void getUserGetRedInfo() {
        // Without a connection, the screen shows a toast and closes instead of sending the
        // request.
        if (!NetworkState.isNetWorkConnected(this)) {
            CustomToast.showToast("网络异常，请连接网络！");
            finish();
        } else {
            // The check keeps the dialog from being shown a second time if it is already visible.
            if(!loadingDialog.isShowing()){
                loadingDialog.show();
            }
            NetServiceAPI.userGetredInfo(this, new NetCallback<UserGetRedInfo>() {
                @Override
                public void onSuccess(int statusCode,ResultResponse<UserGetRedInfo> data) {
                    switch (data.getCode()) {
                        case 0: {
                            UserGetRedInfo userGetRedInfo = data.getData();
                            // Each value is joined to an empty string, so setText receives text
                            // rather than a number.
                            getMoney.setText("" + userGetRedInfo.getTotalCash());
                            getRedBag.setText(""+userGetRedInfo.getTotalNums());
                            getDoom.setText("" + userGetRedInfo.getDoomNums());
                            getLucky.setText(""+userGetRedInfo.getLuckyNums());
                            break;
                        }
                        default:
                            // A non-zero code shows the server's info message; transport failures
                            // are only passed to the base callback.
                            CustomToast.showToast("" + data.getInfo());
                            break;
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, throwable, errorResponse);
                }

                @Override
                public void onFailure(int statusCode, Throwable throwable, String errorResponse) {
                    super.onFailure(statusCode, throwable, errorResponse);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if(loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }
            });

        }
    }

    /**
     * Number of the next page to request; it starts at 1 and is incremented only when a page
     * arrives with code 0.
     */
    private int pager = 1;
    /**
     * Total number of records reported by the server, compared with the loaded row count to decide
     * whether more pages exist.
     */
    private int count;
    /**
     * Set while a log request is in flight, so repeated scroll events cannot request the same page
     * twice.
     */
    private boolean isRequest = false;

    private void getUserGetRedLog() {
        if(!isRequest) {
            isRequest = true;
            // Pages hold 12 records; pager is sent as text.
            NetServiceAPI.userGetRedLogo(this, "" + pager, "12", new NetCallback<UserGetRedLog>() {
                @Override
                public void onSuccess(int statusCode, ResultResponse<UserGetRedLog> data) {
                    switch (data.getCode()) {
                        case 0: {
                            pager++;
                            UserGetRedLog userGetRedLog = data.getData();
                            count = userGetRedLog.getCount();
                            // An empty list is replaced by the first page. Later non-empty pages
                            // are appended, and an empty page adds nothing.
                            if(mRedBagListBeans.size() < 1) {
                                mRedBagListBeans = userGetRedLog.getList();
                            }
                            else if(userGetRedLog.getList().size() > 0) {
                                mRedBagListBeans.addAll(userGetRedLog.getList());
                            }
                            mAdapter.dataChange(mRedBagListBeans);
                            break;
                        }
                        default:
                            CustomToast.showToast("" + data.getInfo());
                            break;
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, throwable, errorResponse);
                }

                @Override
                public void onFailure(int statusCode, Throwable throwable, String errorResponse) {
                    super.onFailure(statusCode, throwable, errorResponse);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Cleared in onFinish rather than in onSuccess, so a failed request does not
                    // block later loads.
                    isRequest = false;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.redbagrecord_return:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mRedBagListBeans directly, which is the same list the adapter shows.
        NetServiceAPI.redpacketGetRedpacketInfo(this, mRedBagListBeans.get(position).getId(), new NetCallback<RedpacketInfo>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<RedpacketInfo> data) {
                switch (data.getCode()) {
                    case 0: {
                        // The dialog is created on the first tap and reused for later taps.
                        if (mGetRedBagDialog == null)
                            mGetRedBagDialog = new RedBagDialog(RedBagGetRecactivity.this);
                        mGetRedBagDialog.show();
                        mGetRedBagDialog.setDataAndShow(data.getData(), false);
                        break;
                    }
                    default:
                        CustomToast.showToast("" + data.getInfo());
                        break;
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: count is 30 and 12 rows are loaded. Settling on row 12 loads page 2 (24 rows),
        // then page 3 (30 rows). After that, 30 > 30 is false, so the end toast is shown instead.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {//判断滚动到底部
            if(count > mRedBagListBeans.size()) {
                getUserGetRedLog();
            }
            else {
                // pager still equal to 1 means no page has loaded yet, so the end message is
                // suppressed.
                if(pager != 1)
                    CustomToast.showToast("下面没有了~");
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
