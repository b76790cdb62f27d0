package com.ixravel.xblive.activities;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ChatInfo;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.view.GetCoinDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: LiveActivity.java
 * @Description: 直播页面
 */
public class LiveActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, View.OnTouchListener {

    View get_coin_view;

    ImageView iv_reward;

    ImageView iv_reward_open;

    DisplayImageOptions options;

    RequestParams param;

    /**
     * Holds the most recently started timer. Each new start replaces the reference.
     */
    RewardCountDown mcd;

    /**
     * 倒计时
     *
     */
    class RewardCountDown extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public RewardCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Resetting to 0 is what lets openRewardBox go ahead with the request.
            boxLeftTime = 0;
            if (mcd != null && iv_reward_open != null) {
                mcd.cancel();
                tv_reward_time.setText("");
                iv_reward_open.setVisibility(View.VISIBLE);
                iv_reward.startAnimation(boxShakeAnim);
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the part-second, e.g. 4500 ms left gives 4, which is the
            // number the too-early toast shows.
            boxLeftTime = millisUntilFinished / 1000;
            tv_reward_time.setText(MethodTools.getTimeFromInt(millisUntilFinished));
        }
    }

    int maxTimes, rewardTimes;

    RewardConfig rewardConfig;

    boolean rewardBox = false;

    /**
     * This value is in seconds. -1 means no countdown has run yet.
     */
    long boxLeftTime = -1;


    /**
     * 打开宝箱
     */
    private void openRewardBox() {
        // boxLeftTime is -1 before any countdown and 0 once one finishes, so opening is refused
        // only while a countdown is still running.
        if (boxLeftTime > 0) {
            new MyToast(LiveActivity.this, "还有" + boxLeftTime + "秒才能开箱，客官别心急嘛~").show();
        } else {
            // Clicks stay off until this request's onFinish turns them back on, so repeated taps
            // cannot send a second open request while one is pending.
            get_coin_view.setClickable(false);
            iv_reward.clearAnimation();
            RequestParams para = new RequestParams();
            para.put("taskId", 2001);
            // 开箱
            HttpUtils.postJsonObject(LiveActivity.this,
                    NetWorkInfo.get_coin_url + "?PHPSESSID=" + AppData.sessionID,
                    para, new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                int code = response.getInt("code");
                                if (code == 0) {
                                    JSONObject data = response
                                            .getJSONObject("data");
                                    // 打开宝箱领取对话框
                                    GetCoinDialog rewardDialog = new GetCoinDialog(
                                            LiveActivity.this);
                                    rewardDialog.setCanceledOnTouchOutside(false);
                                    rewardDialog.show();
                                    StringBuilder sb = new StringBuilder();
                                    // The chat line is the tip with a system prefix, and it is
                                    // posted to chat after the dialog is filled.
                                    sb.append("[系统]：");
                                    String reward = data.getString("tip");
                                    sb.append(reward);
                                    rewardDialog.setRewardText(reward);

                                    // Types 1 and 5 use bundled images. Types 2 to 4 load a remote
                                    // icon named configName plus ".png". Any other type leaves the
                                    // image unset.
                                    switch (data.getInt("type")) {
                                        case 1:
                                            rewardDialog.getIv_reward()
                                                    .setImageResource(R.drawable.ld);
                                            break;
                                        case 2:// 普通礼物
                                            ImageLoader
                                                    .getInstance()
                                                    .displayImage(
                                                            NetWorkInfo.gift_icon_url
                                                                    + data.getString("configName")
                                                                    + ".png",
                                                            rewardDialog
                                                                    .getIv_reward(),
                                                            options);
                                            break;
                                        case 3:// 普通道具
                                            ImageLoader
                                                    .getInstance()
                                                    .displayImage(
                                                            NetWorkInfo.item_icon_url
                                                                    + data.getString("configName")
                                                                    + ".png",
                                                            rewardDialog
                                                                    .getIv_reward(),
                                                            options);
                                            break;
                                        case 4:// 普通座驾
                                            ImageLoader
                                                    .getInstance()
                                                    .displayImage(
                                                            NetWorkInfo.car_icon_url
                                                                    + data.getString("configName")
                                                                    + ".png",
                                                            rewardDialog
                                                                    .getIv_reward(),
                                                            options);
                                            break;
                                        case 5:
                                            rewardDialog.getIv_reward()
                                                    .setImageResource(R.drawable.lb);
                                            break;
                                        default:
                                            break;
                                    }
                                    rewardDialog.setRewardNote(data.getInt("type"));
                                    rewardTimes = data.getInt("times");
                                    int canOpenNum = data.getInt("canOpenNum");
                                    // Shows the server counts as a fraction, e.g. canOpenNum 5 and
                                    // times 2 give "3/5".
                                    rewardDialog.setRewardTimes((canOpenNum - rewardTimes) + "/"
                                            + canOpenNum);

                                    iv_reward_open.setVisibility(View.GONE);
                                    // A new countdown starts only while opens remain. getCoinTime
                                    // is in seconds, e.g. 300 becomes 300000 ms with a tick each
                                    // second. maxTimes is set only by checkStatu, so until that
                                    // succeeds this check is false.
                                    if (rewardTimes < maxTimes) {
                                        // 刷新倒计时
                                        System.out.println("RewardCountDown:" + rewardConfig.getCoinTime);
                                        mcd = new RewardCountDown(rewardConfig.getCoinTime * 1000, 1000);
                                        mcd.start();
                                    }

                                    ChatInfo info = new ChatInfo();
                                    info.setChatdata(sb.toString());
                                    info.setType("message");
                                    addChatMessage(info);
                                } else if (code == 261) {// 宝箱达到上限
                                    GetCoinDialog rewardDialog = new GetCoinDialog(
                                            LiveActivity.this);
                                    rewardDialog.setCanceledOnTouchOutside(false);
                                    rewardDialog.show();
                                    rewardDialog.setRewardText("您今日的宝箱全部开完咯\n请明天再来！");
                                    rewardDialog.getIv_reward()
                                            .setImageResource(R.drawable.nobaoxiang);
                                    rewardDialog.hideTvRewardTime();
                                } else {
                                    new MyToast(LiveActivity.this, response
                                            .getString("info")).show();
                                    // On other codes the open icon is hidden before the data
                                    // fields are read. A missing data object ends the handler
                                    // there.
                                    iv_reward_open.setVisibility(View.GONE);
                                    JSONObject data = response
                                            .getJSONObject("data");
                                    // Without a times value, neither a countdown nor hiding the
                                    // box happens.
                                    if (!data.isNull("times")) {
                                        rewardTimes = data.getInt("times");

                                        if (rewardTimes < maxTimes) {
                                            // leftTime is in seconds from the server, e.g. 90
                                            // becomes a 90000 ms countdown.
                                            mcd = new RewardCountDown(data.getInt("leftTime") * 1000, 1000);
                                            mcd.start();
                                        } else {
                                            // All opens are used, so the box entry is removed.
                                            get_coin_view.setVisibility(View.GONE);
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject errorResponse) {
                            new MyToast(LiveActivity.this, getString(R.string.network_fail)).show();
                        }

                        @Override
                        public void onFinish() {
                            // This runs after either success or failure, so the box becomes
                            // clickable again in both cases.
                            get_coin_view.setClickable(true);
                        }
                    });
        }
    }

    /**
     * 领宝箱相关任务
     */
    private void checkStatu() {
        // The task is queried only when rewardBox is set, and on failure it is queried again.
        if (rewardBox) {
            // 任务：领取宝箱
            HttpUtils.postJsonObject(LiveActivity.this,
                    NetWorkInfo.task_statu_url + "?PHPSESSID=" + AppData.sessionID, param,
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            try {
                                int code = response.getInt("code");
                                if (code == 0) {
                                    JSONObject data = response
                                            .getJSONObject("data");
                                    // These server limits are what openRewardBox later compares
                                    // against.
                                    maxTimes = data.getInt("maxNum");
                                    rewardTimes = data.getInt("times");
                                    get_coin_view.setVisibility(View.VISIBLE);
                                    if (rewardTimes < maxTimes) {
                                        mcd = new RewardCountDown(rewardConfig.getCoinTime * 1000, 1000);
                                        mcd.start();
                                    }
                                } else if (code == 106) {// 显示宝箱按钮
                                    // The box is shown without starting a countdown, so it can be
                                    // opened right away.
                                    get_coin_view.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject errorResponse) {
                            // 失败时重试
                            checkStatu();
                        }
                    });
        }
    }

}
