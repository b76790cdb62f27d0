/*
 * Shows the signed-in user's fans as a paged pull-to-refresh list, plus a slide-up search dialog
 * that queries the same fans endpoint by nickname. onCreate fetches page 1 (25 per page). Pulling
 * up or down increments mPager and asks onLoad for that page, which appends it to listFans and
 * posts LOADDATA to the Handler, whose callback adjusts the footer and resets the list through
 * onFinishComplete. The pull callbacks and the response handlers share isLoading and mPager, and a
 * failed page request rolls mPager back. Tapping a fan in either list opens a profile, or a live
 * room when the fan is live.
 */
package com.ixravel.xblive.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.AttentionAdapter;
import com.ixravel.xblive.adapter.FansAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.UserModel;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.view.DrawableCenterTextView;
import com.ixravel.xblive.view.LoadingDialog;
import com.ixravel.xblive.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:我的粉丝
 */
public class MyFansActivity extends BaseActivity implements XListView.IXListViewListener,
        Handler.Callback,View.OnClickListener, AdapterView.OnItemClickListener{

    //内部数据加载标志
    public final int LOADDATA = 11;
    public final int CANCEL_REFRESHING = 0;
    //刷新
    public final int PULL_REFRESH = 1;

    private ImageView iv_back,iv_clear_search;
    private EditText tv_click;
    private DialogTools dialogTools;
    private Dialog searchDialog;
    private XListView lv_my_fans;
    private ListView lv_fan;
    private TextView tv_search_cancel;
    private Handler handler;
    private RelativeLayout view_top;
    private LinearLayout view_null_fans;
    /**
     * Fans loaded so far, in server order. getFans replaces it with page 1 and onLoad appends each
     * later page in place, so any adapter built on it sees the additions.
     */
    private List<UserModel> listFans;
    /**
     * Result of the latest nickname search; the dialog's list indexes it directly by position.
     */
    private List<UserModel> listSearchFans;
    private FansAdapter fansAdapter;
    private DrawableCenterTextView tv_Search_click;
    private TextView no_result;
    /**
     * Set by onLoadMore and cleared when a page response arrives or LOADDATA is handled, so a
     * second load-more is ignored while one is in flight.
     */
    private boolean isLoading;
    private int TYPE_0 = 0;
    private int lastItemIndex;
    /**
     * Last page requested. It starts at 1 for the page getFans loads, is incremented before each
     * further request and decremented when that request fails, so the next pull asks for the same
     * page again.
     */
    private int mPager = 1;
    /**
     * Root container that startAnimation slides up and endAnimation slides back; handleMessage
     * also uses its height for the footer padding.
     */
    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initClass must run before getFans, which uses dialogTools and handler. initView must
        // also come first, because the response handlers touch lv_my_fans and view_null_fans.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_fans);
        initClass();
        initView();
        getFans();
        initListener();
    }

    private void initClass(){
        dialogTools = new DialogTools(this);
        handler = new Handler(this);
    }

    private void initView(){
        view = findViewById(R.id.view_my_fan);
        view_top = (RelativeLayout)findViewById(R.id.view_top);
        iv_back = (ImageView)findViewById(R.id.iv_back);
        View headerSearch = LayoutInflater.from(this).inflate(R.layout.test_list_head, null);
        tv_Search_click = (DrawableCenterTextView) headerSearch.findViewById(R.id.tv_Search_click);
        lv_my_fans = (XListView) findViewById(R.id.lv_my_fans);
        lv_my_fans.setRightViewWidth(-1);
        // Added as a non-selectable header, so the positions passed to onItemClick are shifted
        // past it.
        lv_my_fans.addHeaderView(headerSearch, null, false);
        view_null_fans = (LinearLayout) findViewById(R.id.view_null_fans);
    }

    private void initListener(){
        iv_back.setOnClickListener(this);
        tv_Search_click.setOnClickListener(this);
        //拉刷新
        lv_my_fans.setPullRefreshEnable(true);
        //拉加载
        lv_my_fans.setPullLoadEnable(true);
        lv_my_fans.setXListViewListener(this);
        lv_my_fans.setOnItemClickListener(this);
    }

    /**
     * Converts dp to pixels using the display density and truncates the result; e.g. 93 dp at
     * density 2.0 gives 186 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Builds a one-item swipe menu: a red action 93 dp wide, titled with the cancel-attention
     * string in white text of size 18.
     */
    SwipeMenuCreator creator  = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            // create "open" item
            SwipeMenuItem openItem = new SwipeMenuItem(MyFansActivity.this);
            openItem.setBackground(R.color.machi_f1352a);
            // set item width
            openItem.setWidth(dp2px(93));
            // set item title
            openItem.setTitle(getResources().getString(R.string.cancel_attention));
            // set item title fontsize
            openItem.setTitleSize(18);
            // set item title font color
            openItem.setTitleColor(Color.WHITE);
            // add to menu
            menu.addMenuItem(openItem);

        }
    };





    /**
     * Loads the first page (p=1, limit 25) and installs a fresh adapter. Without a network it only
     * shows a toast and sends no request, so listFans is not set.
     */
    private void getFans(){
        boolean isNetWork = NetworkState.isNetWorkConnected(this);
        if (!isNetWork){
            new MyToast(this, this.getString(R.string.network_not_used)).show();
        }else {
            dialogTools.displayLoadingAnim(true);
            RequestParams params = new RequestParams();
            params.put("type", TYPE_0);
            params.put("uid", AppData.uid);
            params.put("p",1);
            params.put("limit",25);
            // The session id is appended to the URL as PHPSESSID instead of being sent as a
            // request parameter.
            HttpUtils.getJSON(this,NetWorkInfo.get_fans_url+"?PHPSESSID="+AppData.sessionID,params,new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        int code = response.getInt("code");
                        // Only code 0 counts as success. Any other code just closes the loading
                        // animation and shows neither the list nor the empty view.
                        if (code == 0){
                            String data = response.getString("data");
                            listFans = JsonUtil.jsonToBeanArray(data,UserModel.class);
                            // An empty first page shows the empty-state view instead of the list;
                            // LOADDATA is sent in both cases.
                            if(listFans.size()>0){
                                fansAdapter = new FansAdapter(MyFansActivity.this,listFans);
                                lv_my_fans.setAdapter(fansAdapter);
                                lv_my_fans.setVisibility(View.VISIBLE);
                            }else{
                                view_null_fans.setVisibility(View.VISIBLE);
                            }
                            handler.sendEmptyMessage(LOADDATA);
                        }
                        dialogTools.cancelAnimDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialogTools.cancelAnimDialog();
                    new MyToast(MyFansActivity.this,MyFansActivity.this.getResources().getString(R.string.network_fail)).show();
                }
            });
        }
    }

    //加载更多
    private void onLoad(int pager){
        // Fetches one more page and appends it. onLoadMore calls it directly and onRefresh reaches
        // it through a PULL_REFRESH message; in both cases pager is the already-incremented
        // mPager, e.g. 2 for the first extra page.
        boolean isNetWork = NetworkState.isNetWorkConnected(MyFansActivity.this);
        if (!isNetWork){
            new MyToast(this,this.getString(R.string.network_not_used)).show();
        }else{
            RequestParams params = new RequestParams();
            params.put("type", TYPE_0);
            params.put("uid", AppData.uid);
            params.put("p", pager);
            params.put("limit",25);
            HttpUtils.getJSON(this, NetWorkInfo.get_fans_url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        int code = response.getInt("code");
                        // Cleared before the code is checked, so a rejected response also unblocks
                        // the next load-more.
                        isLoading =false;
                        if (code == 0){
                            String data = response.getString("data");
                            List<UserModel> list  = JsonUtil.jsonToBeanArray(data, UserModel.class);

                            for (int i = 0;i<list.size();i++){
                                listFans.add(list.get(i));
                            }
                            // If getFans never created an adapter, for example because its first
                            // page was empty, the first extra page creates one. Otherwise listFans
                            // was changed in place and the existing adapter only needs notifying.
                            if (fansAdapter == null) {
                                fansAdapter = new FansAdapter(MyFansActivity.this,listFans);
                                lv_my_fans.setAdapter(fansAdapter);
                            } else {
                                fansAdapter.notifyDataSetChanged();
                            }
                            if (list.size() < 25){
                            }
                            handler.sendEmptyMessage(LOADDATA);
                        } else {
                            // Undoes the page increment so the next pull asks for the same page
                            // again; e.g. after a rejected page 2, mPager goes back to 1 and the
                            // next pull requests 2 again. onFinishComplete then resets the pull
                            // views.
                            mPager--;
                            onFinishComplete();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    isLoading = false;
                    // Same rollback as for a rejected response, so a network failure also lets the
                    // next pull retry that page.
                    mPager--;
                    onFinishComplete();
                    new MyToast(MyFansActivity.this,MyFansActivity.this.getResources().getString(R.string.network_fail)).show();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The cancel and clear ids are wired only after searchDialog() has built the dialog, so
        // those two cases can only occur while it exists.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search_cancel:     //关闭搜索对话框
                if (searchDialog != null){
                    searchDialog.dismiss();
                }
                break;
            case R.id.iv_clear_search:      //清空搜索框
                // Emptying the field fires the TextWatcher, which also hides this button and
                // clears the results.
                tv_click.setText("");
                break;
            case R.id.tv_Search_click:      //开启搜索功能
                startAnimation();
                break;
        }
    }


    /**
     * The code subtracts 2 from position for the rows above the data, one of them the search
     * header added in initView, so position 2 maps to listFans index 0. A fan who is not live
     * opens PersonalActivity with the fan's uid, and a live fan opens the live room.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //粉丝列表
        if (!listFans.get(position-2).isLiving()) {       //跳转个人主页
            String uid = listFans.get(position-2).getUid();
            Intent intent = new Intent(this, PersonalActivity.class);
            intent.putExtra("uid", uid);
            startActivity(intent);

        }else {      //直播中
            UserModel searchAttentionModel = listFans.get(position-2);
            // When the current user has liveStatus 1, AppData.status is 1 and cash is above
            // AppData.cash, the pay-room flag, live status and the user's room id are stored in
            // AppData before the room opens. Both branches open the same fan's room.
            if(AppData.userModel.getLiveStatus() == 1 && AppData.status == 1 && AppData.userModel.getCash() > AppData.cash){
                AppData.isInPayRoom = true;
                AppData.liveStatus = AppData.userModel.getLiveStatus();
                AppData.roomid = AppData.userModel.getRoomId();
                MethodTools.startLivingRoom(this,searchAttentionModel.getUid(),null);
            }else {     //观看进入房间
                MethodTools.startLivingRoom(this,searchAttentionModel.getUid(),null);
            }
        }
    }

    //搜索效果
    private void startAnimation(){
        // Slides the page up by the top bar's height over 300 ms. fillAfter keeps it there while
        // the dialog is shown, and the dialog opens only when the slide ends.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -view_top.getHeight());
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {  //弹出搜索dialog
            @Override
            public void onAnimationStart(Animation arg0) {

            }
            @Override
            public void onAnimationRepeat(Animation arg0) {

            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                searchDialog();
            }

        });
    }
    private void endAnimation(){
        // Reverse of startAnimation, from minus the top bar's height back to 0; it runs when the
        // search dialog is dismissed.
        TranslateAnimation animation2 = new TranslateAnimation(0, 0, -view_top.getHeight(), 0);
        animation2.setDuration(300);
        animation2.setInterpolator(new LinearInterpolator());
        animation2.setFillAfter(true);
        view.startAnimation(animation2);
    }

    //搜索功能对话框
    private void searchDialog(){
        // The dialog's views are looked up again each time it opens, and they replace the fields
        // that onClick and the listeners below use.
        searchDialog = dialogTools.displaySearchDialog();
        //取消
        tv_search_cancel = (TextView)searchDialog.findViewById(R.id.tv_search_cancel);
        tv_search_cancel.setOnClickListener(this);
        //清除搜索框内容
        iv_clear_search = (ImageView) searchDialog.findViewById(R.id.iv_clear_search);
        iv_clear_search.setOnClickListener(this);
        //无结果
        no_result = (TextView)searchDialog.findViewById(R.id.view_no_data);
        //搜索结果列表
        lv_fan = (ListView)searchDialog.findViewById(R.id.lv_attention);
        //搜索内容
        tv_click = (EditText)searchDialog.findViewById(R.id.tv_click);
        tv_click.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field instead of s. An empty field hides the clear button and removes
                // the previous results and the no-result message.
                String  searchContent = tv_click.getText().toString();
                if(searchContent != null && !searchContent.equals("")){
                    iv_clear_search.setVisibility(View.VISIBLE);
                }else {
                    iv_clear_search.setVisibility(View.INVISIBLE);
                    lv_fan.setAdapter(null);
                    no_result.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_click.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Searches on the keyboard's send action or on an Enter key event. Returning true
                // consumes that event; returning false lets other editor actions through.
                if(actionId == EditorInfo.IME_ACTION_SEND||(event!=null&&event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                    searchDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    final LoadingDialog loadDialog = new LoadingDialog(MyFansActivity.this,R.style.load_dialog);
                    final String  searchContent = tv_click.getText().toString();
                    no_result.setVisibility(View.GONE);
                    if (searchContent != null && !searchContent.equals("")) {
                        // The loading dialog cannot be cancelled, so it stays up until the
                        // response dismisses it.
                        loadDialog.setCancelable(false);
                        loadDialog.show();
                        listSearchFans = new ArrayList<UserModel>();
                        RequestParams params = new RequestParams();
                        // Sends type 0, sortType 0 and the nickname, but no uid or page, unlike
                        // the fan list requests.
                        params.put("type", 0);
                        params.put("sortType",0);
                        params.put("nickName", searchContent);
                        HttpUtils.getJSON(MyFansActivity.this, NetWorkInfo.get_fans_url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                super.onSuccess(statusCode, headers, response);
                                try {
                                    int code = response.getInt("code");
                                    if (code == 0){
                                        String content = response.getString("data");
                                        listSearchFans =JsonUtil.jsonToBeanArray(content,UserModel.class);
                                        AttentionAdapter searchAdapter=new AttentionAdapter(MyFansActivity.this,listSearchFans);
                                        lv_fan.setAdapter(searchAdapter);
                                        // An empty result still installs an empty adapter, which
                                        // clears old rows, and then shows the no-result text.
                                        if (listSearchFans.size()==0){
                                            no_result.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    loadDialog.dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                super.onFailure(statusCode, headers, throwable, errorResponse);
                                loadDialog.dismiss();
                                new MyToast(MyFansActivity.this,MyFansActivity.this.getResources().getString(R.string.network_fail)).show();
                            }
                        });

                    }else {
                        // An empty query sends no request and only clears the results.
                        iv_clear_search.setVisibility(View.INVISIBLE);
                        lv_fan.setAdapter(null);
                    }
                    flag = true;
                }
                return flag;
            }
        });
        searchDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean flag = false;
                // Only the first back-key event closes the dialog; repeats from a held key are not
                // handled here.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
                    searchDialog.dismiss();
                    flag = true;
                }
                return flag;
            }
        });
        searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every dismissal, by the cancel button or by the back key, slides the page back
                // down.
                endAnimation();
            }
        });
        lv_fan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This plain ListView has no header rows, so position indexes listSearchFans
                // directly. The live and pay-room branching is the same as in onItemClick.
                if (!listSearchFans.get(position).isLiving()){
                    String uid = listSearchFans.get(position).getUid();
                    Intent intent = new Intent(MyFansActivity.this, PersonalActivity.class);
                    intent.putExtra("uid", uid);
                    startActivity(intent);
                }
                else {
                    UserModel searchAttentionModel = listSearchFans.get(position);
                    if(AppData.userModel.getLiveStatus() == 1 && AppData.status == 1 && AppData.userModel.getCash() > AppData.cash){
                        AppData.isInPayRoom = true;
                        AppData.liveStatus = AppData.userModel.getLiveStatus();
                        AppData.roomid = AppData.userModel.getRoomId();
                        MethodTools.startLivingRoom(MyFansActivity.this,searchAttentionModel.getUid(),null);
                    }else {
                        MethodTools.startLivingRoom(MyFansActivity.this,searchAttentionModel.getUid(),null);
                    }
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // PULL_REFRESH carries the page in arg1 and starts onLoad. LOADDATA follows every
        // successful page and ends the pull state.
        switch (msg.what){
            case PULL_REFRESH:
                onLoad(msg.arg1);
                break;
            case  LOADDATA:
                // Padding is reset to 0 first. The real value is set in a posted runnable, so it
                // is computed from the heights after the new rows are laid out: view height minus
                // list height plus header height plus top bar height, e.g. 1000 - 900 + 60 + 100 =
                // 260 px of top padding.
                lv_my_fans.getmFooterView().setPadding(0, 0, 0, 0);
                lv_my_fans.getmFooterView().post(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println(view.getHeight() + "!!!!" + lv_my_fans.getHeight() + "////" + lv_my_fans.getmHeader().getHeight()
                        );
                        lv_my_fans.getmFooterView().setPadding(0, view.getHeight() - lv_my_fans.getHeight()+lv_my_fans.getmHeader().getHeight()+view_top.getHeight(), 0, 0);
                    }
                });
                onFinishComplete();
                isLoading = false;
                break;

            case CANCEL_REFRESHING:

                break;
        }
        // Returning false passes the message on to the Handler's own handleMessage, which does
        // nothing for a plain Handler.
        return false;
    }

    //刷新 加载
    @Override
    public void onRefresh() {
        // Pulling down also fetches the next page: it increments mPager, passes it to onLoad
        // through the Handler and disables load-more until onFinishComplete. Unlike onLoadMore, it
        // does not set isLoading.
        if(!isLoading){
            lv_my_fans.setPullLoadEnable(false);
            mPager ++;
            Message msg = new Message();
            msg.what = PULL_REFRESH;
            msg.arg1 = mPager;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onLoadMore() {
        // Disables pull-refresh and sets isLoading before the request, so overlapping pulls are
        // ignored until the response arrives.
        if(!isLoading){
            lv_my_fans.setPullRefreshEnable(false);
            mPager ++;
            isLoading =true;
            onLoad(mPager);
        }
    }

    public void onFinishComplete(){
        // Stops both pull animations and re-enables both pull directions that onRefresh and
        // onLoadMore switch off.
        lv_my_fans.stopRefresh();
        lv_my_fans.stopLoadMore();
        lv_my_fans.refreshFinish(true);
        lv_my_fans.setPullRefreshEnable(true);
        lv_my_fans.setPullLoadEnable(true);
    }

}
