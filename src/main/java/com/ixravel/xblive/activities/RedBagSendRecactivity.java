/*
 * Shows the current user's sent red-packet history: onCreate fills the header with the user's name
 * and avatar, then, if the network is up, requests the totals and the first page of the log.
 * getUserSendRedLog appends each page to mRedBagListBeans, which the adapter shows.
 * onScrollStateChanged asks for the next page whenever the list rests at its last row, until count
 * items are loaded. pager, count and isRequest are state shared between the log request and the
 * scroll handler, and tapping a row fetches that packet's details into a dialog reused across
 * taps.
 */
package com.ixravel.xblive.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.RedBagInfoAdapter;
import com.ixravel.xblive.dialog.RedBagDialog;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.entity.redpacket.RedBagListBean;
import com.ixravel.xblive.entity.redpacket.RedpacketInfo;
import com.ixravel.xblive.entity.redpacket.UserSendRedInfo;
import com.ixravel.xblive.entity.redpacket.UserSendRedLog;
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

/**
 * 发出红包记录
 */
public class RedBagSendRecactivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private RedBagInfoAdapter mAdapter;
    private RedBagDialog mRedBagDialog;
    private List<RedBagListBean> mRedBagListBeans = new ArrayList<>();
    private TextView sendMoney, sendRedBag, sendDoom;
    private LoadingDialog loadingDialog;
    /**
     * Next page number to request; it starts at 1 and rises only after a successful page, so a
     * failed page is asked for again on the next scroll.
     */
    private int pager = 1;
    /**
     * Total number of log entries reported by the server; it is 0 until the first page arrives, so
     * scrolling does not page before then.
     */
    private int count;
    /**
     * True while a log request is in flight; it blocks overlapping requests that would load the
     * same page twice.
     */
    private boolean isRequest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendredbagrec);
        loadingDialog = new LoadingDialog(this, R.style.dialdlg);
        sendMoney = (TextView) findViewById(R.id.sendredbag_sendmoney_tv);
        sendRedBag = (TextView) findViewById(R.id.sendredbag_redbaginfo_sendredbag);
        sendDoom = (TextView) findViewById(R.id.sendredbag_redbaginfo_senddoom);
        ListView listView = (ListView) findViewById(R.id.sendredbag_redbaginfo_listview);
        findViewById(R.id.redbagrecord_return).setOnClickListener(this);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);

        ((TextView) findViewById(R.id.sendredbag_username_tv)).setText(UserInfoManage.getInstance().getmUserModel().getNickName() + "共发出");
        ImageLoader.getInstance().displayImage(this, MethodTools.initUrl(UserInfoManage.getInstance().getmUserModel().getAvatar()),
                (ImageView) findViewById(R.id.sendredbag_usericon_iv),
                new CircleBitmapTransformation(this), R.drawable.touxiang_yuan, R.drawable.touxiang_yuan);
        mAdapter = new RedBagInfoAdapter(mRedBagListBeans, this, false);
        listView.setAdapter(mAdapter);

        // The header is already set up at this point; without a connection the screen closes
        // before any request starts.
        if (!NetworkState.isNetWorkConnected(this)) {
            CustomToast.showToast("网络异常，请连接网络！");
            finish();
            return;
        }
        getUserSendRedInfo();
        getUserSendRedLog();
    }

    private void getUserSendRedInfo() {
        loadingDialog.show();
        NetServiceAPI.userSendRedInfo(this, new NetCallback<UserSendRedInfo>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<UserSendRedInfo> data) {
                if (data.getCode() == 0) {
                    UserSendRedInfo info = data.getData();
                    // Prefixing with an empty string turns the numbers into text, since setText
                    // with an int would be read as a resource id.
                    sendMoney.setText("" + info.getTotalCash());
                    sendRedBag.setText("" + info.getTotalNums());
                    sendDoom.setText("" + info.getDoomCashs());
                } else {
                    CustomToast.showToast("" + data.getInfo());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after success or failure, so the dialog is dismissed either way;
                // the check skips one that is no longer showing.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void getUserSendRedLog() {
        if (isRequest) {
            return;
        }
        isRequest = true;
        // Pages hold 12 entries; the page number and page size are both sent as strings.
        NetServiceAPI.userSendRedLog(this, "" + pager, "12", new NetCallback<UserSendRedLog>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<UserSendRedLog> data) {
                if (data.getCode() == 0) {
                    pager++;
                    count = data.getData().getCount();
                    mRedBagListBeans.addAll(data.getData().getList());
                    mAdapter.dataChange(mRedBagListBeans);
                } else {
                    CustomToast.showToast("" + data.getInfo());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Cleared in onFinish rather than onSuccess, so a failed request does not block
                // later paging.
                isRequest = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.redbagrecord_return) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NetServiceAPI.redpacketGetRedpacketInfo(this, mRedBagListBeans.get(position).getId(), new NetCallback<RedpacketInfo>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<RedpacketInfo> data) {
                if (data.getCode() == 0) {
                    // Created on the first tap and reused afterwards; a reply with a non-zero code
                    // shows nothing.
                    if (mRedBagDialog == null)
                        mRedBagDialog = new RedBagDialog(RedBagSendRecactivity.this);
                    mRedBagDialog.show();
                    mRedBagDialog.setDataAndShow(data.getData(), false);
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动到底部时加载下一页
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            // Example: with count 30 and 12 per page, reaching the bottom at sizes 12 and 24
            // fetches pages 2 and 3; at size 30 no request is made and, since pager is then 4, the
            // "nothing more" toast shows. If the first page failed, pager is still 1 and count is
            // 0, so neither branch acts.
            if (count > mRedBagListBeans.size()) {
                getUserSendRedLog();
            } else if (pager != 1) {
                CustomToast.showToast("下面没有了~");
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
