package com.ixravel.xblive.activities;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.pomelo.TestEx;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.LiveBangListAdapter;
import com.ixravel.xblive.adapter.MyFragmentPagerAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.BangUser;
import com.ixravel.xblive.entity.LiveRoomInfo;
import com.ixravel.xblive.entity.LiveUser;
import com.ixravel.xblive.entity.LoginRoomData;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.fragments.GuardAudienceFrag;
import com.ixravel.xblive.fragments.ManagerAudienceFrag;
import com.ixravel.xblive.fragments.NormalAudienceFrag;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, View.OnTouchListener {

    /**
     * 当前主播信息
     */
    private RoomHoster hoster;
    public static String userId;
    public LiveRoomInfo roomInfo;
    TextView tvName;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    Drawable familyBadge;
    ViewPager vp_audience;
    GuardAudienceFrag guardFrag;
    ManagerAudienceFrag manageFrag;
    NormalAudienceFrag normalFrag;
    String audienceUrl;
    RequestParams param;
    private int currentItem;

    List<BangUser> lstDayRank = new ArrayList<BangUser>();
    List<BangUser> lstWeekRank = new ArrayList<BangUser>();
    List<BangUser> lstMonthRank = new ArrayList<BangUser>();
    String bangUrl;
    RequestParams bangParams;
    LiveBangListAdapter dayBangAdapter;
    LiveBangListAdapter weekBangAdapter;
    LiveBangListAdapter monthBangAdapter;
    private LayoutInflater inflater;
    private ImageView ib_live_attente;
    String bangType = "贡献日榜";

    /**
     * 正在连接节点服务器
     */
    boolean connecting = false;
    /**
     * 是否为重复进入节点服务器房间
     */
    int repeatEnter = 0;
    public boolean connected = false;
    /**
     * 登陆节点服务器
     */
    public void loginToNodeJs() {
        if (NetworkState.isNetWorkConnected(this)) {
            connecting = true;
            // The session id travels as a PHPSESSID query parameter on the URL, not in the request
            // body, which is sent empty.
            String url = NetWorkInfo.room_url + roomInfo.roomId + "/logintonodejs?PHPSESSID=" + AppData.sessionID;
            // The start time is taken only when it is 0, so retries after a failure keep the first
            // start time and the logged duration covers all attempts.
            if (loginToNodeTime == 0)
                loginToNodeTime = System.nanoTime();

            System.out.println("loginToNodeJs");

            Log.e("loginNodeJS", "start");
            HttpUtils.postJsonObject(this, url, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.e("loginNodeJS", "finish");
                    try {
                        JSONObject jsondata = response.getJSONObject("data");
                        // roomData must be set here before enterNodeJsRoom runs, because that
                        // method reads its token without a null check.
                        roomData = (LoginRoomData) JsonUtil.jsonToBean(jsondata.toString(), LoginRoomData.class);
                        if (loginToNodeTime != 0) {
                            // Elapsed time is logged in milliseconds: nanoseconds / 1000 / 1000,
                            // so 2,500,000,000 ns is logged as 2500.
                            MethodTools.writeLog("LoginToNodeJS:"
                                    + (System.nanoTime() - loginToNodeTime) / 1000 / 1000);
                            // Reset to 0 so the next login measures from its own start instead of
                            // this one.
                            loginToNodeTime = 0;
                        }
                        TestEx.Login(roomData, roomInfo.roomId, LiveActivity.this);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                        JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // A failed login is requested again right away, with no delay, for as long as
                    // requests fail and the network check passes. A JSON error in onSuccess does
                    // not retry.
                    loginToNodeJs();
                }
            });
        }
    }

    private LoginRoomData roomData;

    long enterNodeTime;
    long loginToNodeTime;

    /**
     * 切换房间后，进入节点服务器房间
     */
    public void enterNodeJsRoom() {
        if (NetworkState.isNetWorkConnected(this)) {
            String url = NetWorkInfo.room_url + roomInfo.roomId + "/enternodejsroom?PHPSESSID="
                    + AppData.sessionID;
            // As in loginToNodeJs, retries keep the first start time.
            if (enterNodeTime == 0)
                enterNodeTime = System.nanoTime();
            RequestParams params = new RequestParams();
            // This sends 0 until the first successful entry and 1 on every entry after that.
            params.put("repeat", repeatEnter);
            params.put("token", roomData.getToken());
            HttpUtils.postJsonObject(this, url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Only a successful entry clears connecting and sets connected; a failure
                    // leaves connecting true and retries.
                    connecting = false;
                    connected = true;
                    tv_connecting.setVisibility(View.GONE);
                    repeatEnter = 1;
                    audienceUrl = NetWorkInfo.room_url + roomInfo.roomId
                            + "/totalcount?PHPSESSID=" + AppData.sessionID;

                    // The audience-count params are built once and reused on later entries.
                    if (param == null) {
                        param = new RequestParams();
                        param.put("PHPSESSID", AppData.sessionID);

                    }
                    getAudienceCounts(audienceUrl, param);

                    // The audience fragments and pager adapter are created only on the first
                    // successful entry. Later entries reuse them with the room id, token and badge
                    // they were built with.
                    if (guardFrag == null) {
                        guardFrag = GuardAudienceFrag.newInstance(roomInfo.roomId);
                        manageFrag = ManagerAudienceFrag.newInstance(userId,
                                roomData.getToken(), roomInfo.roomId,
                                familyBadge);
                        normalFrag = NormalAudienceFrag.newInstance(userId, roomData.getToken(),
                                roomInfo.roomId, familyBadge);

                        // The list order sets the page index: 0 guard, 1 manager, 2 normal.
                        ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
                        fragmentsList.add(guardFrag);
                        fragmentsList.add(manageFrag);
                        fragmentsList.add(normalFrag);
                        // A limit of 3 keeps all three audience pages alive, so they are not
                        // rebuilt when the user swipes.
                        vp_audience.setOffscreenPageLimit(3);
                        vp_audience.setAdapter(new MyFragmentPagerAdapter(
                                getSupportFragmentManager(), fragmentsList));
                        vp_audience.setCurrentItem(0);
                    }

                    if (enterNodeTime != 0) {
                        MethodTools.writeLog("EnterNodeJSRoom:"
                                + (System.nanoTime() - enterNodeTime) / 1000 / 1000);
                        enterNodeTime = 0;
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                        JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // Entry is retried on failure in the same way as login, with the same repeat
                    // flag.
                    enterNodeJsRoom();
                }

            });
        }
    }

    private void initAttente() {
        String url = NetWorkInfo.is_attente_url + "?PHPSESSID=" + AppData.sessionID;
        RequestParams params = new RequestParams();
        params.put("uid", userId);
        HttpUtils.getJSON(LiveActivity.this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    // A non-zero code leaves the button visibility unchanged.
                    if (code == 0) {
                        JSONObject object = response.getJSONObject("data");
                        boolean isAttent = object.getBoolean("result");
                        // ib_live_attente is hidden when data.result is true and shown when it is
                        // false.
                        if (isAttent) {
                            ib_live_attente.setVisibility(View.GONE);
                        } else {
                            ib_live_attente.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private TextView tv_connecting;

    private void initNoLiveView() {
        ImageView ivHead = (ImageView) findViewById(R.id.iv_user_img);
        // The views below are filled only when iv_user_img is in the current layout. The other
        // views are then assumed to be present too.
        if (ivHead != null) {
            imageLoader.displayImage(MethodTools.initUrl(hoster.avatar), ivHead, options);

            TextView tvName = (TextView) findViewById(R.id.tv_user_nickname);
            tvName.setText(hoster.name);

            ImageView iv_anchor = (ImageView) findViewById(R.id.iv_anchor_level2);
            ImageView iv_fans = (ImageView) findViewById(R.id.iv_zf_level2);
            iv_anchor.setImageResource(MethodTools.getAnchorRes(hoster.anchorLevel));
            iv_fans.setImageResource(MethodTools.getFansRes(hoster.charmLevel));

        }

    }

    private void setRecommend() {
        final TextView tv_rec = (TextView) findViewById(R.id.tv_recommend);
        final LinearLayout recommend_view = (LinearLayout) findViewById(R.id.recommend_view);

        // Each cell is a third of the screen width left after eight spacings. For example, a width
        // of 1080 with spacing 10 gives (1080 - 80) / 3 = 333.
        int width = (AppData.screenWidth
                - getResources().getDimensionPixelSize(R.dimen.recommend_grid_spacing) * 8) / 3;

        // The height uses the same remainder divided by 4, giving 1000 / 4 = 250 in that example.
        int height = (AppData.screenWidth
                - getResources().getDimensionPixelSize(R.dimen.recommend_grid_spacing) * 8) / 4;

        final int pad = getResources().getDimensionPixelSize(R.dimen.recommend_grid_spacing);

        // Weight 1 lets the three cells share the row. One params object is shared by all three
        // cells.
        final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height, 1);
        param.setMargins(pad, 0, pad, 0);

        RequestParams params = new RequestParams();
        params.put("uid", hoster.userId);
        params.put("limit", "3");
        HttpUtils.getJSON(LiveActivity.this, NetWorkInfo.liveRecommend_url + "?PHPSESSID="
                + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    final int code = response.getInt("code");
                    if (code == 0) {

                        final List<LiveUser> recommend_users = JsonUtil.jsonToBeanArray(
                                response.getJSONArray("data").toString(), LiveUser.class);

                        // The heading appears only when at least one recommendation comes back.
                        if (recommend_users.size() != 0)
                            tv_rec.setVisibility(View.VISIBLE);
                        // Three cells are always added, whatever the response size, so the row
                        // keeps its layout.
                        for (int i = 0; i < 3; i++) {
                            View view = inflater.inflate(R.layout.live_recommend_view, null);
                            view.setLayoutParams(param);
                            recommend_view.addView(view);

                            if (recommend_users.size() > i) {
                                final LiveUser lu = recommend_users.get(i);
                                ImageView iv = (ImageView) view.findViewById(R.id.iv_userImg);
                                ImageLoader.getInstance().displayImage(
                                        MethodTools.initUrl(lu.getSmall_poster()), iv, options);
                                TextView tv_living = (TextView) view
                                        .findViewById(R.id.tv_img_seeding);
                                // With liveStatus 0, the badge shows the record image with its
                                // text cleared when isOpenVideo is 1, and is hidden otherwise.
                                // Other statuses leave the badge as inflated.
                                if (lu.getLiveStatus() == 0) {
                                    if (lu.getIsOpenVideo() == 1) {
                                        tv_living.setBackgroundResource(R.drawable.iv_record);
                                        tv_living.setText("");
                                    } else {
                                        tv_living.setVisibility(View.GONE);
                                    }
                                }
                                TextView tv = (TextView) view.findViewById(R.id.tv_userNickName);
                                tv.setText(lu.getNickName());

                                iv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                            } else {
                                // INVISIBLE rather than GONE keeps an empty slot, so the filled
                                // cells keep their width.
                                view.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 刷新贡献榜
     */
    private void refreshBangList() {
        // Ranks are fetched when the day list is still empty, or whenever currentItem is 1.
        if (lstDayRank.size() <= 0 || currentItem == 1) {
            // bangParams is shared by all three requests, and each request overwrites rankType
            // before it is sent: 4 for day, 5 for week, 2 for month.
            bangParams.put("rankType", "4");
            HttpUtils.getJSON(LiveActivity.this, bangUrl, bangParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    try {
                        int code = response.getInt("code");

                        if (code == 0) {
                            // On code 0 each list is replaced whole. Any other code, or a JSON
                            // error, keeps the previous list and adapter contents.
                            lstDayRank = JsonUtil.jsonToBeanArray(
                                    response.getJSONArray("data").toString(), BangUser.class);

                            // addBangHead is applied only to the list whose period character (日, 周
                            // or 月) appears in bangType. The default "贡献日榜" selects the day list.
                            if (bangType.contains("日")) {
                                addBangHead(lstDayRank);
                            }
                            dayBangAdapter.refresh(lstDayRank);
                        }

                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onFinish() {
                    // The next request is started from onFinish, so the week and month requests
                    // run one after another and still run if the previous one failed.
                    bangParams.put("rankType", "5");
                    HttpUtils.getJSON(LiveActivity.this, bangUrl, bangParams,
                            new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers,
                                        JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);
                                    try {
                                        int code = response.getInt("code");

                                        if (code == 0) {
                                            lstWeekRank = JsonUtil.jsonToBeanArray(response
                                                    .getJSONArray("data").toString(),
                                                    BangUser.class);
                                            if (bangType.contains("周")) {
                                                addBangHead(lstWeekRank);
                                            }
                                            weekBangAdapter.refresh(lstWeekRank);
                                        }
                                    } catch (JSONException e) {

                                    }
                                }

                                @Override
                                public void onFinish() {
                                    bangParams.put("rankType", "2");
                                    HttpUtils.getJSON(LiveActivity.this, bangUrl, bangParams,
                                            new JsonHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(int statusCode,
                                                        Header[] headers, JSONObject response) {
                                                    super.onSuccess(statusCode, headers, response);
                                                    try {
                                                        int code = response.getInt("code");

                                                        if (code == 0) {
                                                            lstMonthRank = JsonUtil
                                                                    .jsonToBeanArray(
                                                                            response.getJSONArray(
                                                                                    "data")
                                                                                    .toString(),
                                                                            BangUser.class);

                                                            if (bangType.contains("月")) {
                                                                addBangHead(lstMonthRank);
                                                            }

                                                            monthBangAdapter.refresh(lstMonthRank);

                                                        }
                                                    } catch (JSONException e) {
                                                    }
                                                }
                                            });
                                }
                            });
                }
            });
        }
    }

}
