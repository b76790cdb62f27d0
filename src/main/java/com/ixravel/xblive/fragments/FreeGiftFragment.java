/*
 * Shows a free "charm star" gift page inside the live room: it fetches the room's star balance,
 * cap and earning timing, counts down to the next star, and posts a star to the room when the star
 * icon is tapped. initData must be called with a room id first, because it builds the url that the
 * tap handler and the countdown's refresh both reuse, and it starts a MyCountDown. When a
 * countdown ends it queries the same url again and either starts a new countdown or hides it once
 * the balance stops changing. The host activity must be a LiveActivity, since a successful send
 * posts chat messages through it, and onDestroyView stops the timer and any pending requests.
 */
package com.ixravel.xblive.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.LiveActivity;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ChatInfo;
import com.ixravel.xblive.entity.TaskReward;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.view.LoadingDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeGiftFragment extends Fragment {
    Context context;
    public ImageView iv_star;
    public View view;
    TextView tv_explain, count_star, count_down;
    int nowCount, maxCount;//现在总数和最大数目
    int left_time;//单位秒
    int add_time;//间隔时间单位秒
    String roomId;
    /**
     * Room charm endpoint built in initData with the session id as a query parameter; the first
     * GET, the send POST and the timer's refresh GET all use it, so it is null until initData
     * runs.
     */
    String url;
    RequestParams params;
    /**
     * The countdown that is running now; initData cancels it before building a new one, each
     * refresh replaces it, and onDestroyView cancels it.
     */
    MyCountDown mcd;
    LoadingDialog loadDialog;
    MyToast toast;
    //维护小圆点
    ImageView cursorCircle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the layout root's own layout params are not applied.
        view = inflater.inflate(R.layout.gift_free_fragment, null);
        initView();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for creating toasts and for cancelling requests, which are tracked by this context.
        context = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListener();
    }

    @Override
    public void onDestroyView() {
        if (mcd != null) {
            mcd.cancel();
            mcd = null;
        }
        // Cancels every pending request tied to this context and interrupts running ones, so no
        // callback writes to the views after they are gone.
        HttpUtils.getClient().cancelRequests(context, true);
        super.onDestroyView();
    }

    private void initListener() {
        iv_star.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // roomId is only set by initData with a non-null id, so null here means the room
                // data was never loaded and url is unset as well.
                if (roomId == null) {
                    showText("您未成功进入房间，无法送礼");
                } else {
                    sendCharmStar();
                }
            }
        });
    }

    private void initView() {
        iv_star = (ImageView) view.findViewById(R.id.iv_star);
        tv_explain = (TextView) view.findViewById(R.id.tv_star_explain);
        count_star = (TextView) view.findViewById(R.id.tv_count_star);
        count_down = (TextView) view.findViewById(R.id.tv_count_down);
    }

    public void initData(String roomId) {
        // A null id leaves any earlier room and timer in place.
        if (roomId != null) {
            this.roomId = roomId;
            if (mcd != null) {
                // Stops the previous room's countdown so two timers never update count_down at the
                // same time.
                mcd.cancel();
            }
            url = NetWorkInfo.room_action_url + roomId + "/charm?PHPSESSID=" + AppData.sessionID;
            params = new RequestParams();
            HttpUtils.getJSON(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        int code = response.getInt("code");
                        if (code == 0) {
                            JSONObject data = response.getJSONObject("data");
                            nowCount = data.getInt("leftCount");
                            maxCount = data.getInt("count");
                            add_time = data.getInt("timeInterval");
                            left_time = data.getInt("leftTime");

                            // add_time is in seconds and the division is integer, so 300 shows 5
                            // minutes and 90 shows 1.
                            tv_explain.setText("在线" + add_time / 60 + "分钟获取1个，上限" + maxCount
                                    + "个");
                            tv_explain.setVisibility(View.VISIBLE);
                            count_star.setText(String.valueOf(nowCount));
                            // When the stars already received today equal the cap, no countdown
                            // starts and the countdown text is hidden.
                            if (data.getInt("hasGetCount") == maxCount) {
                                tv_explain.append("\n您今日的魅力星获取数量已达上限");
                                count_down.setVisibility(View.GONE);
                            } else {
                                // Converts seconds to milliseconds with a one-second tick; a
                                // leftTime of 120 gives 120000 ms and about 120 onTick calls
                                // before onFinish.
                                mcd = new MyCountDown(left_time * 1000, 1000);
                                mcd.start();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    nowCount = maxCount = 0;
                    count_star.setText("获取失败");
                    tv_explain.setText("获取失败");
                    tv_explain.setVisibility(View.VISIBLE);
                    count_star.setText(String.valueOf(nowCount));
                }
            });
        }
    }

    public void sendCharmStar() {
        // Blocks repeat taps while the post is in flight; the handlers below turn clicks back on
        // when the server replies with a code or the request fails.
        iv_star.setClickable(false);
        HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        JSONObject data = response.getJSONObject("data");
                        // Here leftCount is read as a string and parsed, while the GET responses
                        // read it as an int.
                        nowCount = Integer.parseInt(data.getString("leftCount"));

                        showText(getString(R.string.send_star_success));

                        iv_star.setClickable(true);
                        count_star.setText(String.valueOf(nowCount));
                        // The cast needs the hosting activity to be a LiveActivity; the send is
                        // echoed into the live room as a myCharm gift message from the current
                        // user.
                        LiveActivity live = (LiveActivity) getActivity();
                        ChatInfo info = new ChatInfo();
                        info.setType("myCharm");
                        info.setUser(live.getCurrentUser());
                        info.sendStatu = 1;
                        live.addGiftMessage(info);
                        // A task reward, when present, is turned into text and posted as an
                        // ordinary chat message.
                        if (!data.isNull("taskReward")) {
                            TaskReward reward = JsonUtil.jsonToBean(data.getJSONObject("taskReward").toString(), TaskReward.class);
                            ChatInfo chatInfo = new ChatInfo();
                            chatInfo.setChatdata(MethodTools.parseTaskReward(reward));
                            chatInfo.setType("message");
                            live.addChatMessage(chatInfo);
                        }
                    } else {
                        iv_star.setClickable(true);
                        // Code 178 shows the star_is_empty string; any other nonzero code shows
                        // the server's info text.
                        if (code == 178) {
                            new MyToast(context, getString(R.string.star_is_empty)).show();
                        } else {
                            new MyToast(context, response.getString("info")).show();
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                iv_star.setClickable(true);
                // The fragment may already be detached when the failure arrives, and getString
                // needs it attached.
                if (isAdded())
                showText(getString(R.string.network_fail));
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void showText(String text) {
        // Cancels the previous toast so quick repeated messages replace each other instead of
        // queueing.
        if (toast != null) {
            toast.cancel();
        }
        toast = new MyToast(getActivity(), text);
        toast.show();
    }

    /**
     * Countdown to the next star; each tick shows the remaining time, and the end triggers a fresh
     * read of the balance.
     */
    class MyCountDown extends CountDownTimer {

        public MyCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mcd.cancel();
            count_down.setText("0:00");
            HttpUtils.getJSON(url, params,new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        int code = response.getInt("code");
                        if (code == 0) {
                            JSONObject data = response.getJSONObject("data");
                            // An unchanged balance after the wait is treated as the daily cap
                            // being reached, so the countdown is hidden and no new timer starts;
                            // with nowCount 3 and leftCount 4, another countdown starts instead.
                            if (nowCount == data.getInt("leftCount")) {
                                tv_explain.append("\n您今日的魅力星获取数量已达上限");
                                count_down.setVisibility(View.GONE);
                            } else {
                                nowCount = data.getInt("leftCount");
                                left_time = data.getInt("leftTime");
                                // The new timer replaces mcd, so onDestroyView and initData cancel
                                // the current one.
                                mcd = new MyCountDown(left_time * 1000, 1000);
                                mcd.start();
                                count_star.setText(String.valueOf(nowCount));
                                maxCount = data.getInt("count");
                                add_time = data.getInt("timeInterval");
                                tv_explain.setText("在线" + add_time / 60
                                        + "分钟获取1个，上限" + maxCount + "个");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // No new timer starts after a failure, so the countdown stays stopped until
                    // initData is called again.
                    count_down.setText("魅力获取失败");
                }
            });
        }

        @Override
        public void onTick(long millisUntilFinished) {
            count_down.setText(MethodTools.getTimeFromInt(millisUntilFinished));
        }

    }

    /**
     * Takes an inflated indicator item, keeps its page0_select dot, marks it unselected and
     * appends the item to parentView; it must run before setCursorSelect or setCursorUnSelect,
     * which both use that dot.
     */
    public void addCursor(LinearLayout parentView, View view) {
        cursorCircle = (ImageView) view.findViewById(R.id.page0_select);
        cursorCircle.setImageResource(R.drawable.unselected);
        parentView.addView(view);
    }

    public void setCursorSelect() {
        cursorCircle.setImageResource(R.drawable.selected);
    }

    public void setCursorUnSelect() {
        cursorCircle.setImageResource(R.drawable.unselected);
    }
}
