/*
 * Shows two lists of accounts the user follows, and the two tab labels switch between them. The
 * first is a paged list fetched from the focus endpoint into lv_my_attention, 25 users per page.
 * The second is fetched whole from the chat-attention endpoint into lv_myml_attention. Responses
 * arrive in async callbacks that replace or extend listAttentionModels and mlattentionlist and
 * rebuild their adapters; page loads pass through the Handler to handleMessage, which resizes the
 * footer and resets the pull state through onFinishComplete. When the first list is empty on load,
 * or becomes empty after a swipe unfollow, a recommendation grid is fetched and shown instead.
 */
package com.ixravel.xblive.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.AttentionAdapter;
import com.ixravel.xblive.adapter.RecommendedAttentionAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.MyChatAttentionBean;
import com.ixravel.xblive.entity.UserModel;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.tools.ParamsTools;
import com.ixravel.xblive.view.DrawableCenterTextView;
import com.ixravel.xblive.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, list item clicks, pull events, the swipe unfollow
 * callback, dialog dismissal and Handler messages, so those entry points all share the fields
 * below.
 */
public class MyAttentionActivity extends BaseActivity implements AttentionAdapter.onRightItemClickListener, Handler.Callback, View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener,DialogInterface.OnDismissListener {
    /**
     * Built in initClass with this activity as its Callback, so every message sent to it is
     * handled by handleMessage.
     */
    private Handler handler;
    /**
     * Message code for the end of a page load; handleMessage resets the footer padding and the
     * pull state when it sees this code.
     */
    public final int LOADDATA = 11;
    public final int LOADMOREDATA = 12;
    private ImageView iv_back;//返回键
    private XListView lv_my_attention;//关注列表
    private XListView lv_myml_attention;//关注列表
    private ListView lv_attention;//查询关注列表
    private ParamsTools paramsTools;
    /**
     * Starts empty so the size checks in onClick work before any response. initData replaces it,
     * loadMoreMyAttention appends to it, and attentionAdapter is built on this same object.
     */
    private List<UserModel> listAttentionModels = new ArrayList<UserModel>();
    /**
     * Replaced by the bean's data on each chat-list refresh. That data can be null, which is why
     * onClick checks it before reading its size.
     */
    private List<MyChatAttentionBean.DataBean> mlattentionlist = new ArrayList<>();
    private LinearLayout layout_not_recommended_attention;//当前关注为空
    private GridView gv_recommende;//推荐
    private AttentionAdapter attentionAdapter;//我的关注
    private RecommendedAttentionAdapter recommendedAttentionAdapter;//推荐
    private List<UserModel> recommendedAttention;
    private DialogTools dialogTools;
    private Dialog dialog;
    private LinearLayout view;
    private DrawableCenterTextView tv_Search_click;//查询
    private TextView tv_search_cancel;//取消
    private RelativeLayout view_top;
    /**
     * Last page number requested for the first list, starting at 1 to match initData. It is raised
     * before a page request and lowered when that request fails, so the next attempt asks for the
     * same page again: 1 becomes 2 on load-more, then goes back to 1 if that request fails.
     */
    private int mPager = 1;
    public final int CANCEL_REFRESHING = 0;
    /**
     * Carries the page number to load in arg1; handleMessage passes it on to loadMoreMyAttention.
     */
    public final int PULL_REFRESH = 1;
    private ImageView iv_clear_search;//清除查询
    private EditText tv_click;//输入查询
    private List<UserModel> listSearchAttentionModels;
    private TextView tv_zb, tv_ml;
    /**
     * Guards the first list: onLoadMore and onRefresh start a page request only while this is
     * false.
     */
    private boolean isLoading = false;
    /**
     * Guards the chat list: set when initmllist starts and cleared on every result path, so
     * onRefresh skips a new request while one is running.
     */
    private boolean ismlLoading = false;
    private Button btn_determine_enter_dialog,btn_cancel_enter_dialog;
    private TextView tv_enter_user_name,no_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_attention);
        // The order matters: the Handler and dialog helper must exist before views get listeners,
        // and views must be found before initData's callbacks fill them.
        initClass();
        initView();
        initListener();
        initData();
    }

    private void initClass() {
        dialogTools = new DialogTools(this);
        paramsTools = ParamsTools.getTools();
        // Created on the main thread during onCreate, so the handled messages also run there and
        // can touch views.
        handler = new Handler(this);
    }

    private void initView() {
        view = (LinearLayout) findViewById(R.id.view_my_attention);
        view_top = (RelativeLayout) findViewById(R.id.view_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_my_attention = (XListView) findViewById(R.id.lv_my_attention);
        lv_myml_attention = (XListView) findViewById(R.id.lv_myml_attention);
        layout_not_recommended_attention = (LinearLayout) findViewById(R.id.layout_not_recommended_attention);
        gv_recommende = (GridView) findViewById(R.id.gv_recommende);
        tv_zb = (TextView) findViewById(R.id.tv_zb);
        tv_ml = (TextView) findViewById(R.id.tv_ml);
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        tv_zb.setOnClickListener(this);
        tv_ml.setOnClickListener(this);
        // The first list supports both pull-to-refresh and load-more because its endpoint is
        // paged.
        lv_my_attention.setPullRefreshEnable(true);
        lv_my_attention.setPullLoadEnable(true);
        lv_my_attention.setXListViewListener(this);
        lv_my_attention.setOnItemClickListener(this);
        // The chat list only refreshes; its request carries no page parameter and returns the
        // whole list.
        lv_myml_attention.setPullRefreshEnable(true);
        lv_myml_attention.setPullLoadEnable(false);
        lv_myml_attention.setXListViewListener(this);
        lv_myml_attention.setOnItemClickListener(this);
    }

    private void initData() {
        // Offline, only a toast is shown; neither list request starts, and both lists stay empty.
        boolean isNetWork = NetworkState.isNetWorkConnected(this);
        if (!isNetWork) {
            new MyToast(MyAttentionActivity.this, getResources().getString(R.string.network_not_used)).show();
        } else {
            dialogTools.displayLoadingAnim(true);
            RequestParams params = new RequestParams();
            // First page of 25, using the same type, sortType and limit values as
            // loadMoreMyAttention, so later pages continue this one.
            params.put("type", 0);
            params.put("sortType", 0);
            params.put("p", 1);
            params.put("limit", 25);
            // The session id goes in the query string; the other values are sent as request
            // parameters.
            HttpUtils.getJSON(MyAttentionActivity.this, NetWorkInfo.get_focus_url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        int code = response.getInt("code");
                        if (code == 0) {
                            String content = response.getString("data");
                            // The field now points to a new list, and the adapter created below
                            // wraps this new object.
                            listAttentionModels = JsonUtil.jsonToBeanArray(content, UserModel.class);
                            // An empty first page switches to recommendations; lv_my_attention is
                            // not made visible in that case.
                            if (listAttentionModels.size() == 0) {
                                getRecommendedAttention();
                            } else {
                                attentionAdapter = new AttentionAdapter(MyAttentionActivity.this, listAttentionModels);
                                attentionAdapter.setOnRightItemClickListener(MyAttentionActivity.this);
                                lv_my_attention.setAdapter(attentionAdapter);
                                lv_my_attention.setVisibility(View.VISIBLE);
                            }
                            // Sent in both branches, so the footer is resized and pull gestures
                            // are re-enabled after the first load.
                            handler.sendEmptyMessage(LOADDATA);
                        }
                        // Closes the loading animation for any parsed code, including non-zero
                        // ones.
                        dialogTools.cancelAnimDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialogTools.cancelAnimDialog();
                    new MyToast(MyAttentionActivity.this, getResources().getString(R.string.network_fail)).show();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
            // Starts the chat-list request right away, so it runs alongside the focus request
            // rather than after it.
            initmllist();
        }
    }

    private void initmllist() {
        // Set before the request so a pull-down during the request does not start a second one.
        ismlLoading=true ;
        RequestParams params = new RequestParams();
        // Posts with no parameters; the whole chat-follow list comes back in one response.
        HttpUtils.postJsonObject(NetWorkInfo.mychatattention + "?PHPSESSID=" + AppData.sessionID, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        // Maps the whole response object to the bean; its data list becomes the
                        // source for the second list.
                        MyChatAttentionBean myChatAttentionBean = (MyChatAttentionBean) JsonUtil.jsonToBean(response, MyChatAttentionBean.class);
                        mlattentionlist = myChatAttentionBean.getData();
                        if (mlattentionlist != null) {
                            // A local adapter in mode 1, so the attentionAdapter field keeps
                            // pointing at the first list's adapter. Each refresh builds a new
                            // local adapter.
                            AttentionAdapter attentionAdapter = new AttentionAdapter(MyAttentionActivity.this, mlattentionlist, 1);
                            attentionAdapter.setOnRightItemClickListener(MyAttentionActivity.this);
                            lv_myml_attention.setAdapter(attentionAdapter);
                            lv_myml_attention.stopRefresh();
                            lv_myml_attention.refreshFinish(true);
                            ismlLoading=false;
                            // Rows of this list open the chat screen through the adapter's own
                            // listener. The position indexes mlattentionlist directly, with no
                            // header offset.
                            attentionAdapter.setOnItemClickListener(new AttentionAdapter.OnItemClickListener() {
                                @Override
                                public void ItemClickListener(View view, int position) {
                                    Intent intent=new Intent(MyAttentionActivity.this,ChatInfoActivity.class);
                                    intent.putExtra("anchorid",mlattentionlist.get(position).getAnchorId());
                                    intent.putExtra("uid",mlattentionlist.get(position).getUid());
                                    startActivity(intent);
                                }
                            });
                        }
                        // Cancels the loading animation that initData started, in case this
                        // request finishes after the focus request.
                        dialogTools.cancelAnimDialog();
                    } else {
                        ismlLoading = false;
                        lv_myml_attention.refreshFinish(true);
                        lv_myml_attention.stopRefresh();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including a JSONException, so the refresh header always
                    // closes and the flag is cleared; the same calls in the branches above simply
                    // repeat.
                    ismlLoading = false;
                    lv_myml_attention.refreshFinish(true);
                    lv_myml_attention.stopRefresh();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // Network or HTTP failures also release the flag and close the header so the
                    // user can pull again.
                    ismlLoading=false ;
                    lv_myml_attention.refreshFinish(true);
                    lv_myml_attention.stopRefresh();
            }
        });
    }


    /**
     * Converts dp to pixels using the display density and truncates the result: 93 dp at density
     * 2.0 gives 186 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    /**
     * 当我关注为空时，获取推荐关注
     */
    private void getRecommendedAttention() {
        boolean isNetWork = NetworkState.isNetWorkConnected(this);
        if (!isNetWork) {
            new MyToast(MyAttentionActivity.this, getResources().getString(R.string.network_not_used)).show();
        } else {
            RequestParams params = new RequestParams();
            // Sends an empty parameter set; only the session id in the URL identifies the user.
            HttpUtils.getJSON(MyAttentionActivity.this, NetWorkInfo.attenteRecommend_url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        int code = response.getInt("code");
                        if (code == 0) {
                            String data = response.getString("data");
                            // On success the grid gets a fresh adapter, and the empty-state layout
                            // that contains the grid becomes visible.
                            recommendedAttention = JSON.parseArray(data, UserModel.class);
                            recommendedAttentionAdapter = new RecommendedAttentionAdapter(MyAttentionActivity.this, recommendedAttention);
                            gv_recommende.setAdapter(recommendedAttentionAdapter);
                            layout_not_recommended_attention.setVisibility(View.VISIBLE);
                        } else {
                            // The error text comes from two places. If data is a non-empty string,
                            // it is parsed as a JSON object and its info is toasted; if data is
                            // empty, the top-level info is toasted instead.
                            String errorString = response.getString("data");
                            if (errorString != null && !errorString.equals("")) {
                                String error = new JSONObject(errorString).getString("info");
                                paramsTools.toastMsg(MyAttentionActivity.this, error);
                            } else {
                                paramsTools.toastMsg(MyAttentionActivity.this, response.getString("info"));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }

    /**
     * 查询关注
     */
    private void searchDialog() {

    }


    /**
     * layout高度动画开始
     * <p/>
     */
    private void startAnimation() {
        // Slides the content up by the top bar's current pixel height; if this runs before layout,
        // that height is 0 and nothing moves. setFillAfter keeps the content at the end position.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -view_top.getHeight());
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * ,layout高度动画结束
     * <p/>
     */
    private void endAnimation() {
        // The reverse of startAnimation: it starts one top-bar height up and returns to 0 over 300
        // ms, again holding the end position.
        TranslateAnimation animation2 = new TranslateAnimation(0, 0, -view_top.getHeight(), 0);
        animation2.setDuration(300);
        animation2.setInterpolator(new LinearInterpolator());
        animation2.setFillAfter(true);
        view.startAnimation(animation2);
    }


    /**
     * 取消关注机制
     */
    private void cancelPayAttention(final int position, final View v) {
        boolean isNetWork = NetworkState.isNetWorkConnected(this);
        if (!isNetWork) {
            new MyToast(MyAttentionActivity.this, getResources().getString(R.string.network_not_used)).show();
        } else {
            dialogTools.displayLoadingAnim(false);
            RequestParams params = new RequestParams();
            // The position comes from the adapter's swipe callback and indexes listAttentionModels
            // directly, with no header offset, unlike onItemClick.
            params.put("uid", listAttentionModels.get(position).getUid());
            params.put("roomId", listAttentionModels.get(position).getRoomId());
            HttpUtils.postJsonObject(NetWorkInfo.cancel_attente_url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        int code = response.getInt("code");
                        if (code == 0) {
                            Log.e("attentionListDelete", "" + lv_my_attention.getChildAt(position));
                            // Removes the row view (the parent of the tapped menu view) from the
                            // list, then removes the item from the adapter at the same position.
                            lv_my_attention.deleteItem((View) v.getParent());//静默执行
                            attentionAdapter.remove(position);
                            // This check depends on the adapter removing from this same list
                            // object. Once the last follow is gone, the list hides and
                            // recommendations load.
                            if (listAttentionModels.size() == 0) {
                                layout_not_recommended_attention.setVisibility(View.VISIBLE);
                                lv_my_attention.setVisibility(View.GONE);
                                getRecommendedAttention();
                            }
                        } else {
                            String dataString = response.getString("data");
                            // Non-zero codes are passed with the raw data string to the shared
                            // error handler.
                            paramsTools.errorHandle(MyAttentionActivity.this, code, dataString);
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
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_zb:
                // Each tab shows the empty layout only when its own list has no entries, then
                // swaps which list is visible and highlights the tab label.
                if (listAttentionModels.size() != 0) {
                    layout_not_recommended_attention.setVisibility(View.GONE);
                } else {
                    layout_not_recommended_attention.setVisibility(View.VISIBLE);
                }
                tv_zb.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.machi_ffffff));
                tv_ml.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.machi_999999));
                lv_my_attention.setVisibility(View.VISIBLE);
                lv_myml_attention.setVisibility(View.GONE);
                break;
            case R.id.tv_ml:
                if (mlattentionlist != null && mlattentionlist.size() != 0) {
                    layout_not_recommended_attention.setVisibility(View.GONE);
                } else {
                    layout_not_recommended_attention.setVisibility(View.VISIBLE);
                }
                tv_zb.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.machi_999999));
                tv_ml.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.machi_ffffff));
                lv_my_attention.setVisibility(View.GONE);
                lv_myml_attention.setVisibility(View.VISIBLE);
                break;
            // Falls through into default, which only breaks.
            case R.id.iv_clear_search:
                tv_click.setText("");
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String uid;
        // Only lv_my_attention and lv_attention have cases. Clicks on lv_myml_attention match
        // nothing here, because that list opens chats through its adapter listener.
        switch (parent.getId()) {
            case R.id.lv_my_attention:
                // The position is shifted by one to skip the pull header row that XListView puts
                // before the data, so the first user is at position 1. Users not live open their
                // profile page.
                if (!listAttentionModels.get(position - 1).isLiving()) {//不在直播间
                    uid = listAttentionModels.get(position - 1).getUid();
                    Intent intent = new Intent(this, PersonalActivity.class);
                    intent.putExtra("uid", uid);
                    startActivity(intent);
                } else {
                    UserModel searchAttentionModel = listAttentionModels.get(position - 1);
                    // Treated as a paid room when liveStatus is 1, AppData.status is 1 and the
                    // room's cash is above the user's. For example, cash 100 against AppData.cash
                    // 50 sets the pay-room globals first. Both branches then start the same room.
                    if(searchAttentionModel.getLiveStatus() == 1 && AppData.status == 1 && searchAttentionModel.getCash() > AppData.cash){//付费房间
                        AppData.isInPayRoom = true ;
                        AppData.liveStatus = searchAttentionModel.getLiveStatus() ;
                        AppData.roomid = searchAttentionModel.getRoomId() ;
                        MethodTools.startLivingRoom(MyAttentionActivity.this , searchAttentionModel.getUid(),null);
                    }else{
                        MethodTools.startLivingRoom(MyAttentionActivity.this , searchAttentionModel.getUid(),null);
                    }
                }
                break;
            case R.id.lv_attention:
                // No header offset here: the position indexes listSearchAttentionModels as given.
                if (!listSearchAttentionModels.get(position).isLiving()) {//不在直播间
                    uid = listSearchAttentionModels.get(position).getUid();
                    Intent intent = new Intent(this, PersonalActivity.class);
                    intent.putExtra("uid", uid);
                    startActivity(intent);
                } else {
                    UserModel searchAttentionModel = listSearchAttentionModels.get(position);
                    if(searchAttentionModel.getLiveStatus() == 1 && AppData.status == 1 && searchAttentionModel.getCash() > AppData.cash){//付费房间
                        AppData.isInPayRoom = true ;
                        AppData.liveStatus = searchAttentionModel.getLiveStatus() ;
                        AppData.roomid = searchAttentionModel.getRoomId() ;
                        MethodTools.startLivingRoom(MyAttentionActivity.this , searchAttentionModel.getUid(),null);
                    }else{
                        MethodTools.startLivingRoom(MyAttentionActivity.this , searchAttentionModel.getUid(),null);
                    }
                }
                break;
        }
    }

    /**
     * @param pager 第几页
     */
    public void loadMoreMyAttention(final int pager) {
        RequestParams params = new RequestParams();
        params.put("type", 0);
        params.put("sortType", 0);
        params.put("p", pager);
        params.put("limit", 25);
        // Same endpoint and parameters as initData, except for p; the new rows are appended rather
        // than replacing the list.
        HttpUtils.getJSON(MyAttentionActivity.this, NetWorkInfo.get_focus_url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    // The loading flag is cleared as soon as any code is parsed, before success or
                    // error handling.
                    isLoading = false;
                    if (code == 0) {
                        String content = response.getString("data");
                        List<UserModel> listAttrntionTemp = new ArrayList<UserModel>();
                        // The new rows are copied into the shared list, so notifyDataSetChanged on
                        // the existing adapter shows them. The adapter is only created here if
                        // none exists yet, which happens when the first page was empty.
                        listAttrntionTemp = JSON.parseArray(content, UserModel.class);
                        for (int i = 0; i < listAttrntionTemp.size(); i++) {
                            listAttentionModels.add(listAttrntionTemp.get(i));
                        }
                        if (attentionAdapter == null) {
                            attentionAdapter = new AttentionAdapter(MyAttentionActivity.this, listAttentionModels);
                            attentionAdapter.setOnRightItemClickListener(MyAttentionActivity.this);
                            lv_my_attention.setAdapter(attentionAdapter);
                        } else {
                            attentionAdapter.notifyDataSetChanged();
                        }
                        handler.sendEmptyMessage(CANCEL_REFRESHING);
                        if (listAttrntionTemp.size() < 25) {
                        }
                        // LOADDATA recomputes the footer padding for the longer list and
                        // re-enables both pull gestures.
                        handler.sendEmptyMessage(LOADDATA);
                    } else {
                        // A server error rolls the page back so the next pull asks for it again,
                        // for example 3 back to 2.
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
                // A network failure also closes any loading animation and rolls the page back the
                // same way.
                dialogTools.cancelAnimDialog();
                isLoading = false;
                mPager--;
                onFinishComplete();
            }
        });

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case LOADDATA:
                // Padding is reset to 0 first, and the real value is set in a posted runnable so
                // the heights are read after the list has been laid out again.
                lv_my_attention.getmFooterView().setPadding(0, 0, 0, 0);
                lv_my_attention.getmFooterView().post(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println(view.getHeight() + "!!!!" + lv_my_attention.getHeight() + "////" + lv_my_attention.getmHeader().getHeight() + "|||" + view_top.getHeight());
                        // Top padding equals the root height minus the list height, plus the
                        // header and top-bar heights. With a root of 1000, a list of 800, a header
                        // of 60 and a top bar of 120, the padding is 380 px.
                        lv_my_attention.getmFooterView().setPadding(0, view.getHeight() - lv_my_attention.getHeight() + lv_my_attention.getmHeader().getHeight() + view_top.getHeight(), 0, 0);
                    }
                });
                onFinishComplete();
                isLoading = false;
                break;
            case PULL_REFRESH:
                // A pull-down reaches this point with the next page number in arg1.
                loadMoreMyAttention(msg.arg1);
                break;
        }

        // Returning false lets the Handler run its own handleMessage after this one.
        return false;
    }


    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // A pull-down acts on whichever list is visible; the chat list reloads only when no
        // request is running.
        if (lv_myml_attention.getVisibility() == View.VISIBLE) {
               if(!ismlLoading){
                   initmllist();
               }
        }else{
            if (!isLoading) {
                // Load-more stays disabled until onFinishComplete turns it back on after the
                // page request ends.
                lv_my_attention.setPullLoadEnable(false);
                // A pull-down on the first list asks for the next page through the Handler, and
                // that page is appended like a load-more. isLoading is not set on this path.
                mPager += 1 ;
                Message msg = new Message();
                msg.what = PULL_REFRESH;
                msg.arg1 = mPager;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        if (!isLoading) {
            // Pull-to-refresh is disabled and isLoading is set before the request, so no second
            // page request starts until the response arrives.
            lv_my_attention.setPullRefreshEnable(false);
            mPager++;
            isLoading = true;
            loadMoreMyAttention(mPager);
        }
    }

    /**
     * Called after a page request succeeds, fails or returns an error code. It closes both
     * indicators and turns both pull gestures back on.
     */
    public void onFinishComplete() {
        lv_my_attention.stopRefresh();
        lv_my_attention.stopLoadMore();
        lv_my_attention.refreshFinish(true);//不显示"刷新于..."
        lv_my_attention.setPullRefreshEnable(true);
        lv_my_attention.setPullLoadEnable(true);
    }

    @Override
    public void onRightItemClick(View v, int position) {
        // The swipe menu's unfollow button sends the row view and adapter position straight to the
        // unfollow request.
        cancelPayAttention(position, v);
    }
    /**
     * 创建右滑菜单
     */

    SwipeMenuCreator creator = new SwipeMenuCreator() {
        // Each row's menu gets a single red unfollow item, 93 dp wide, which dp2px turns into 279
        // px at density 3.0.
        @Override
        public void create(SwipeMenu menu) {
            // create "open" item
            SwipeMenuItem openItem = new SwipeMenuItem(
                    MyAttentionActivity.this);
            // set item background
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

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
