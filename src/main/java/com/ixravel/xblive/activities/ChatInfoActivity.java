/*
 * Shows the profile of one chat host, identified by the "anchorid" and "uid" intent extras, and
 * lets the viewer follow or unfollow the host, request a voice or video call, and rate a finished
 * call. onCreate binds the views and then posts the uid to the host-info endpoint. The reply fills
 * anchor, and initanchorData then builds the picture and video pager and fills the labels, stars,
 * dots and tag chips. Every later request needs that anchor data or the intent ids, and each sends
 * AppData.sessionID as a PHPSESSID query parameter. onResume shows the rating dialog when the
 * "chatpre" preferences flag it, and its submit goes through judge using the saved logid.
 */
package com.ixravel.xblive.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.ChatviewpageAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ChatAnchorInfo;
import com.ixravel.xblive.interfaces.WSListener;
import com.ixravel.xblive.manage.WSManager;
import com.ixravel.xblive.service.AlwaysOnlineService;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.DisplayUtil;
import com.ixravel.xblive.tools.FindViewUtils;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.ThreadUtil;
import com.ixravel.xblive.tools.WSUtils;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatInfoActivity extends AppCompatActivity implements View.OnClickListener, WSListener {


    private static final String TAG = "CQ ChatInfoActivity";
    private TextView tv_id, tv_anchor_name, tv_address, tv_state, tv_age,
            tv_profession, tv_cup, tv_height, tv_video, tv_audio, tv_rate,
            tv_score, tv_mydesc;
    private ViewPager vp_anchor;
    /**
     * anchorid comes from the intent and is sent with the follow, unfollow and call requests.
     * anchoruid starts as the intent's "uid" and is replaced by the server's uid once the host
     * data arrives.
     */
    private String anchorid, anchoruid;
    private RelativeLayout rl_rv, rl_back;
    private Button btn_attention;
    private ImageView iv_anchorhead, iv_star0, iv_star1,
            iv_star2, iv_star3, iv_star4, iv_sex, iv_video, iv_voice, iv_callvideo, iv_callvoice;
    private ImageView iv_back, iv_nopic;
    /**
     * Parallel to viewList: entry i of piclist describes the page view at index i of viewList. Its
     * type "2" marks a video, and any other value is treated as an image.
     */
    private List<ChatAnchorInfo.DataBean.PicInfoBean> piclist = new ArrayList<>();
    private List<View> viewList = new ArrayList<>();
    /**
     * Set only by initViewpage from piclist.size(), so it stays 0 until the host data has loaded.
     */
    private int piclistsize;
    private LayoutInflater inflater;
    private ChatAnchorInfo anchor;
    private ImageView round0, round1, round2, round3, round4;
    /**
     * Page indicator dots, with one per page for at most five pages, since the array holds five
     * views.
     */
    private ImageView[] roundsall;
    private TextView tv_flag0, tv_flag1, tv_flag2, tv_flag3, tv_flag4, tv_callvideo, tv_callvoice;
    /**
     * The five tag chips, filled in order from the comma-separated tag string.
     */
    private TextView[] tvtags;
    private String[] tags;
    private LinearLayout ll_video, ll_audio, ll_flags;
    /**
     * Rating target read from the "chatpre" preferences in onResume and sent by judge as the
     * "logid" parameter.
     */
    private String logid = "";
    /**
     * Created by showdialog when a call request returns code 140. btn_cancel dismisses it and
     * btn_sure leaves for recharging.
     */
    private Dialog dialogtorecharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_info);
        Intent intent = getIntent();
        anchorid = intent.getStringExtra("anchorid");
        anchoruid = intent.getStringExtra("uid");

        // initView binds views, sizes the header, wires listeners and starts the host-info
        // request, in that order.
        initView();
    }

    @Override
    protected void onResume() {
        // Reads the "canjudge" flag and logid before any reset, so logid keeps the stored value
        // for judge while the stored copy goes back to the default string.
        SharedPreferences pref = getSharedPreferences("chatpre",Context.MODE_PRIVATE);
        boolean canjudge = pref.getBoolean("canjudge", false);
        logid = pref.getString("logid","mamaipi");
        // The flag is cleared at once with commit(), so the rating dialog shows a single time per
        // flagged call, even across later resumes.
        if (canjudge) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("canjudge",false);
            editor.putString("logid","mamaipi");
            editor.commit();
            Log.i(TAG, "logid=" + logid + ",canjudge=" + canjudge);
            // Wires the dialog's submit and close buttons to onClick, and its five stars to
            // judgeOnClickListener. The text watcher updates the character counter.
            DialogTools dialogTools = new DialogTools(this);
            dialog = dialogTools.dialogJudge();
            dialog.show();
            Window window = dialog.getWindow();
            window.findViewById(R.id.btn_tijiao).setOnClickListener(this);
            window.findViewById(R.id.iv_close).setOnClickListener(this);
            judge_star0 = (ImageView) window.findViewById(R.id.judge_star0);
            judge_star1 = (ImageView) window.findViewById(R.id.judge_star1);
            judge_star2 = (ImageView) window.findViewById(R.id.judge_star2);
            judge_star3 = (ImageView) window.findViewById(R.id.judge_star3);
            judge_star4 = (ImageView) window.findViewById(R.id.judge_star4);
            judge_star0.setOnClickListener(judgeOnClickListener);
            judge_star1.setOnClickListener(judgeOnClickListener);
            judge_star2.setOnClickListener(judgeOnClickListener);
            judge_star3.setOnClickListener(judgeOnClickListener);
            judge_star4.setOnClickListener(judgeOnClickListener);
            judge_score = (TextView) window.findViewById(R.id.judge_score);
            tv_judge = (TextView) window.findViewById(R.id.tv_judge);
            et_judge = (EditText) window.findViewById(R.id.et_judge);
            et_judge.addTextChangedListener(mTextWatcher);
        }
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player in each video page, since the pager's views hold players that
        // onDestroy would otherwise leave running. Image pages have no video_item, so the lookup
        // returns null and they are skipped.
        for (View view : viewList) {
            NiceVideoPlayer niceVideoPlayer = (NiceVideoPlayer) view.findViewById(R.id.video_item);
            if (niceVideoPlayer != null) {
                niceVideoPlayer.release();
            }
        }
        // Unregisters this activity from WSManager so that send stops receiving socket messages.
        WSManager.getInstance().remove(this);
    }

    /**
     * setsize must run after rl_rv and iv_anchorhead are bound, and inData runs last because it
     * starts the network load that fills these views.
     */
    private void initView() {
        inflater = LayoutInflater.from(getApplicationContext());
        FindViewUtils find = new FindViewUtils(this);
        vp_anchor = (ViewPager) find.getView(R.id.vp_anchor);
        iv_back = (ImageView) find.getView(R.id.iv_back);
        iv_nopic = (ImageView) find.getView(R.id.iv_nopic);
        rl_back = (RelativeLayout) find.getView(R.id.rl_back);
        iv_sex = (ImageView) find.getView(R.id.iv_sex);
        iv_video = (ImageView) find.getView(R.id.iv_video);
        iv_voice = (ImageView) find.getView(R.id.iv_voice);
        iv_callvideo = (ImageView) find.getView(R.id.iv_callvideo);
        iv_callvoice = (ImageView) find.getView(R.id.iv_callvoice);
        iv_anchorhead = (ImageView) find.getView(R.id.iv_anchorhead);
        btn_attention = (Button) find.getView(R.id.btn_attention);
        rl_rv = (RelativeLayout) find.getView(R.id.rl_rv);
        vp_anchor = (ViewPager) find.getView(R.id.vp_anchor);
        tv_id = (TextView) find.getView(R.id.tv_id);
        tv_anchor_name = (TextView) find.getView(R.id.tv_anchor_name);
        tv_address = (TextView) find.getView(R.id.tv_address);
        tv_state = (TextView) find.getView(R.id.tv_state);
        tv_age = (TextView) find.getView(R.id.tv_age);
        tv_profession = (TextView) find.getView(R.id.tv_profession);
        tv_cup = (TextView) find.getView(R.id.tv_cup);
        tv_height = (TextView) find.getView(R.id.tv_height);
        tv_video = (TextView) find.getView(R.id.tv_video);
        tv_audio = (TextView) find.getView(R.id.tv_audio);
        tv_rate = (TextView) find.getView(R.id.tv_rate);
        tv_score = (TextView) find.getView(R.id.tv_score);
        tv_mydesc = (TextView) find.getView(R.id.tv_mydesc);
        tv_flag0 = (TextView) find.getView(R.id.tv_flag0);
        tv_flag1 = (TextView) find.getView(R.id.tv_flag1);
        tv_flag2 = (TextView) find.getView(R.id.tv_flag2);
        tv_flag3 = (TextView) find.getView(R.id.tv_flag3);
        tv_flag4 = (TextView) find.getView(R.id.tv_flag4);
        tv_callvideo = (TextView) find.getView(R.id.tv_callvideo);
        tv_callvoice = (TextView) find.getView(R.id.tv_callvoice);
        iv_star0 = (ImageView) find.getView(R.id.iv_star0);
        iv_star1 = (ImageView) find.getView(R.id.iv_star1);
        iv_star2 = (ImageView) find.getView(R.id.iv_star2);
        iv_star3 = (ImageView) find.getView(R.id.iv_star3);
        iv_star4 = (ImageView) find.getView(R.id.iv_star4);
        round0 = (ImageView) find.getView(R.id.round0);
        round1 = (ImageView) find.getView(R.id.round1);
        round2 = (ImageView) find.getView(R.id.round2);
        round3 = (ImageView) find.getView(R.id.round3);
        round4 = (ImageView) find.getView(R.id.round4);
        // The order of the dots in roundsall matches page indexes 0 to 4, which onPageSelected and
        // initanchorData rely on.
        roundsall = new ImageView[]{round0, round1, round2, round3, round4,};
        tvtags = new TextView[]{tv_flag0, tv_flag1, tv_flag2, tv_flag3, tv_flag4};
        ll_video = (LinearLayout) find.getView(R.id.ll_video);
        ll_audio = (LinearLayout) find.getView(R.id.ll_audio);
        ll_flags = (LinearLayout) find.getView(R.id.ll_flags);
        setsize();
        initListener();
        inData();
    }

    /**
     * The id label shows the intent's anchorid at once, before the rest of the profile arrives.
     */
    private void inData() {
        tv_id.setText(anchorid);
        getchatinfo();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        ll_video.setOnClickListener(this);
        ll_audio.setOnClickListener(this);
        btn_attention.setOnClickListener(this);
    }

    /**
     * Runs after piclist has been replaced by the host's list in initanchorData. It inflates one
     * page per entry into viewList and then attaches the adapter. When the list is present, the
     * placeholder image is hidden.
     */
    private void initViewpage() {
        if (piclist != null) {
            iv_nopic.setVisibility(View.GONE);
            piclistsize = piclist.size();
        } else if (piclistsize == 0 || piclist == null) {
            iv_nopic.setVisibility(View.VISIBLE);
            return;
        }
        for (int i = 0; i < piclistsize; i++) {
            View layout;
            // Type "2" builds a video page. The player streams from NetWorkInfo.qiniucloud plus
            // "/" plus the entry's link, and its cover is that URL with
            // NetWorkInfo.getvideopicfromqiniuyun appended.
            if (piclist.get(i).getType().equals("2")) {
                //视频
                layout = inflater.inflate(R.layout.chatinfovideoitem, null);
                NiceVideoPlayer videoView = (NiceVideoPlayer) layout.findViewById(R.id.video_item);
                ImageView iv_cover = (ImageView) layout.findViewById(R.id.iv_cover);
                ImageView center_start = (ImageView) layout.findViewById(R.id.center_start);
                String videourl = NetWorkInfo.qiniucloud + "/" + piclist.get(i).getLink();
                String imgurl = videourl + NetWorkInfo.getvideopicfromqiniuyun;
                NiceVideoPlayerController  controller = new NiceVideoPlayerController(getApplicationContext());
                videoView.setPlayerType(111);
                videoView.setUp(videourl, null);
                controller.setPlayerstyle(1);//1表示从主播信息进行观看,0表示从观众端观看
                controller.setTitle("");
                controller.setImage(imgurl);
                videoView.setController(controller);
            } else {
                //图片
                layout = inflater.inflate(R.layout.chatinfoimageitem, null);
                ImageView iv = (ImageView) layout.findViewById(R.id.iv_item);
                String imgurl = piclist.get(i).getLink();
                // Image entries use the link as a full URL, cached on disk for both the source and
                // the resized forms.
                Glide.with(getApplicationContext()).load(imgurl).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.square_default).error(R.drawable.square_error).centerCrop().into(iv);
            }
            // Each page is appended in list order, keeping viewList index i paired with piclist
            // index i for the adapter and the listeners below.
            viewList.add(layout);
        }
        vp_anchor.setAdapter(new ChatviewpageAdapter(piclist, viewList));
        vp_anchor.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Releases the player of the video page at position on every scroll callback, so a
                // video stops when the user swipes.
                if (piclist.get(position).getType().equals("2")) {
                    View view = viewList.get(position);
                    NiceVideoPlayer niceVideoPlayer = (NiceVideoPlayer) view.findViewById(R.id.video_item);
                    if (niceVideoPlayer != null) {
                        niceVideoPlayer.release();
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Resets the dots, up to the five in roundsall, before highlighting the selected
                // one. Pages past the fifth have no dot.
                for(int i=0;i<piclistsize && i<roundsall.length;i++){
                    roundsall[i].setImageResource(R.drawable.roundnochoose);
                }
                if (position < roundsall.length) {
                    roundsall[position].setImageResource(R.drawable.roundchoose);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initRecyclerview() {

    }

    @Override
    public void onBackPressed() {
        // Lets the player manager consume Back first, for example to leave full-screen playback;
        // the activity finishes only when it returns false.
        if (NiceVideoPlayerManager.instance().onBackPressd()) {
            return;
        } else
            super.onBackPressed();
    }

    /**
     * Handles clicks from the page itself, the recharge dialog (btn_cancel, btn_sure) and the
     * rating dialog (btn_tijiao, iv_close).
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.rl_back:
                this.finish();
                break;
            case R.id.btn_attention:
                // The button's current text decides the action: the label that addatention sets on
                // success leads to unfollowing, and any other text leads to following.
                if (btn_attention.getText().toString().equals("已关注")) {
                    removeatention();
                } else {
                    addatention();
                }
                break;
            case R.id.ll_video:
                // The argument is the call type: 1 requests video and 0 requests voice.
                micapply(1);
                break;
            case R.id.ll_audio:
                micapply(0);
                break;
            case R.id.btn_cancel:
                dialogtorecharge.dismiss();
                break;
            case R.id.btn_tijiao:
                judge();
                break;
            // Closing the rating dialog also submits the rating with the current score and text.
            case R.id.iv_close:
                judge();
                break;
            case R.id.btn_sure:
                // Sends the drop message through the online service before opening the recharge
                // screen.
                String drop = "" + WSUtils.drop();
                AlwaysOnlineService.wssendmsg(drop);
                Intent intent = new Intent(getApplicationContext(), RechargeActivity.class);
                // The activity is finished before RechargeActivity starts, so Back from recharging
                // does not return to this profile.
                finish();
                startActivity(intent);
        }
    }

    /**
     * 观众请求语音或视频通话
     *
     * @param type 0 语音 1视频
     */
    private void micapply(final int type) {
        // Nothing happens until getchatinfo has filled anchor. The first data element supplies the
        // name, avatar and prices for the calling screen.
        if (anchor != null) {
            final ChatAnchorInfo.DataBean bean = anchor.getData().get(0);
            RequestParams params = new RequestParams();
            params.put("type", type);
            params.put("anchorid", anchorid);
            params.put("applytype", "android");//设备类型
            params.put("pushtype", "mic");//请求类型
            // Posts the type, anchorid, device type "android" and push type "mic" to the
            // call-request endpoint.
            HttpUtils.postJsonObject(NetWorkInfo.audiencemicapply + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    System.out.println("audiencemicapply==" + response.toString());
                    try {
                        // Code 0 means the call was accepted for setup. The server's logid names
                        // the call in the socket message and in the extras for CallingofAudience.
                        if (response.getInt("code") == 0) {
                            String logId = response.getJSONObject("data").getString("logid");
                            // The socket call message carries the host uid, the new logId and the
                            // type, and is sent before the calling screen opens.
                            AlwaysOnlineService.wssendmsg("" + WSUtils.call(anchoruid, logId, type));
                            Intent mintent = new Intent(getApplicationContext(), CallingofAudience.class);

                            mintent.putExtra("anchorid", anchorid);
                            mintent.putExtra("anchoruid", anchoruid);
                            mintent.putExtra("name", bean.getNickName());
                            mintent.putExtra("id", bean.getId());
                            mintent.putExtra("imgurl", bean.getAvatar());
                            // The price passed on matches the type: voiceCash for 0 and videoCash
                            // for 1.
                            mintent.putExtra("price", type == 0 ? bean.getVoiceCash() : bean.getVideoCash());
                            mintent.putExtra("logid", logId);
                            mintent.putExtra("type", type);//0语音1视频
                            Log.i(TAG, "anchorid=" + anchorid + ",anchoruid=" + anchoruid
                                    + ",name=" + bean.getNickName() + ",id=" + bean.getId() + ",imgurl=" + bean.getAvatar()
                                    + ",price=" + (type == 0 ? bean.getVoiceCash() : bean.getVideoCash()) + ",logid=" + logid
                                    + ",type=" + type);
                            startActivity(mintent);
                        } else if (response.getInt("code") == 140) {
                            showdialog();
                        } else {
                            new MyToast(getApplicationContext(), "" + response.getString("data")).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    new MyToast(getApplicationContext(), "呼叫主播失败").show();
                }
            });

        }
    }

    /**
     * Builds the recharge dialog and routes its two buttons back through onClick, where btn_cancel
     * and btn_sure are handled.
     */
    private void showdialog() {
        DialogTools dialogTools = new DialogTools(this);
        dialogtorecharge = dialogTools.displayToRecharge();
        dialogtorecharge.show();
        Window window = dialogtorecharge.getWindow();
        window.findViewById(R.id.btn_cancel).setOnClickListener(this);
        window.findViewById(R.id.btn_sure).setOnClickListener(this);
    }

    /**
     * Follows the host. Only code 0 switches the button to its followed text, color and
     * background; other codes leave it unchanged without a message.
     */
    private void addatention() {
        RequestParams params = new RequestParams();
        params.put("anchorid", anchorid);
        HttpUtils.postJsonObject(NetWorkInfo.addfans + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getInt("code") == 0) {
                        new MyToast(getApplicationContext(), "已成功关注主播").show();
                        btn_attention.setText("已关注");
                        btn_attention.setTextColor(ContextCompat.getColor(ChatInfoActivity.this.getApplicationContext(), R.color.machi_282937));
                        btn_attention.setBackgroundResource(R.drawable.shape_chathasattention);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                new MyToast(getApplicationContext(), "关注失败").show();
            }
        });
    }

    /**
     * Unfollows the host. On code 0 the button returns to the "+关注" text and style that
     * initanchorData uses for hosts not yet followed.
     */
    private void removeatention() {
        RequestParams params = new RequestParams();
        params.put("anchorid", anchorid);
        HttpUtils.postJsonObject(NetWorkInfo.removefans + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getInt("code") == 0) {
                        new MyToast(getApplicationContext(), "取消关注成功").show();
                        btn_attention.setText("+关注");
                        btn_attention.setTextColor(ContextCompat.getColor(ChatInfoActivity.this.getApplicationContext(), R.color.machi_ffffff));
                        btn_attention.setBackgroundResource(R.drawable.shape_chatattention);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                new MyToast(getApplicationContext(), "取消关注失败").show();
            }
        });
    }

    /**
     * Called once from inData. On code 0 the reply is mapped to ChatAnchorInfo, and initanchorData
     * runs only if the mapping produced an object.
     */
    private void getchatinfo() {
        // With no uid, no request is made, so anchor stays null and the call buttons do nothing. A
        // failed request shows a message and likewise leaves anchor null.
        if (anchoruid == null || anchoruid.equals("")) {
            return;
        }
        String url = NetWorkInfo.getchatanchorinfo;
        RequestParams params = new RequestParams();
        params.put("uid", anchoruid);
        HttpUtils.postJsonObject(url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getInt("code") == 0) {
                        anchor = (ChatAnchorInfo) JsonUtil.jsonToBean(response, ChatAnchorInfo.class);
                        if (anchor != null) {
                            initanchorData();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                new MyToast(getApplicationContext(), "获取主播信息失败").show();
            }
        });
    }

    /**
     * Reads element 0 of the data list and fills the pager and every profile field. The numeric
     * fields (status, fansTag, voiceStatus, videoStatus, callProb, avgScore) are parsed, so they
     * must hold numbers.
     */
    private void initanchorData() {
        final ChatAnchorInfo.DataBean bean = anchor.getData().get(0);
        // anchoruid is replaced by the server's uid, which micapply later puts into the call
        // message.
        anchoruid = bean.getUid();
        piclist = bean.getPicInfo();
        initViewpage();
        // The avatar load is posted to the main thread through ThreadUtil, while the other views
        // are set directly in this callback.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(ChatInfoActivity.this).load(bean.getAvatar())
                        .error(R.drawable.touxiang_yuan).into(iv_anchorhead);
            }
        });
        tv_anchor_name.setText("" + bean.getNickName());
        // The sex icon is shown only when sex is "1", and hidden for any other value.
        if (bean.getSex().equals("1")) {
            iv_sex.setVisibility(View.VISIBLE);
        } else {
            iv_sex.setVisibility(View.GONE);
        }
        String statustr = "";
        // Status 0 maps to 空闲, 1 to 离线, and any other number to 通话中.
        int status = Integer.parseInt(bean.getStatus());
        if (status == 0) {
            statustr = "空闲";
        } else if (status == 1) {
            statustr = "离线";
        } else {
            statustr = "通话中";
        }
        tv_state.setText(statustr);

        // fansTag 1 means the viewer already follows the host, which sets the button to the text
        // that onClick treats as followed.
        if (Integer.parseInt(bean.getFansTag()) == 1) {
            btn_attention.setText("已关注");
            btn_attention.setTextColor(ContextCompat.getColor(ChatInfoActivity.this.getApplicationContext(), R.color.machi_282937));
            btn_attention.setBackgroundResource(R.drawable.shape_chathasattention);
        } else {
            btn_attention.setText("+关注");
            btn_attention.setTextColor(ContextCompat.getColor(ChatInfoActivity.this.getApplicationContext(), R.color.machi_ffffff));
            btn_attention.setBackgroundResource(R.drawable.shape_chatattention);
        }

        int voicestat = Integer.parseInt(bean.getVoiceStatus());//语音聊天状态，0为忙碌，1为空闲
        int videostat = Integer.parseInt(bean.getVideoStatus());//视频聊天状态，0为忙碌，1为空闲
        // The two checks differ: voice is disabled only when voiceStatus is 0, while video is
        // enabled only when videoStatus is 1. A disabled row loses its click, gets a grey icon and
        // text, and hides its price.
        if (voicestat == 0) {//不可语音
            ll_audio.setClickable(false);
            iv_callvoice.setImageResource(R.drawable.yuyin_d_chat);
            tv_callvoice.setTextColor(ContextCompat.getColor(ChatInfoActivity.this.getApplicationContext(), R.color.machi_7d7d7f));
            iv_voice.setVisibility(View.GONE);
            tv_audio.setVisibility(View.GONE);
        } else {
            tv_audio.setText("语音" + bean.getVoiceCash() + "聊币/分钟");
            ll_audio.setClickable(true);
            iv_callvoice.setImageResource(R.drawable.yuyin_chat);
            tv_callvoice.setTextColor(ContextCompat.getColor(ChatInfoActivity.this.getApplicationContext(), R.color.base_color));
            iv_voice.setVisibility(View.VISIBLE);
            tv_audio.setVisibility(View.VISIBLE);
        }
        if (videostat == 1) {//可视频
            tv_video.setText("视频" + bean.getVideoCash() + "聊币/分钟");
            ll_video.setClickable(true);
            iv_callvideo.setImageResource(R.drawable.shipin_chat);
            tv_callvideo.setTextColor(ContextCompat.getColor(ChatInfoActivity.this.getApplicationContext(), R.color.base_color));
            tv_video.setVisibility(View.VISIBLE);
            iv_video.setVisibility(View.VISIBLE);
        } else {
            ll_video.setClickable(false);
            iv_callvideo.setImageResource(R.drawable.shipin_d_chat);
            tv_callvideo.setTextColor(ContextCompat.getColor(ChatInfoActivity.this.getApplicationContext(), R.color.machi_7d7d7f));
            tv_video.setVisibility(View.GONE);
            iv_video.setVisibility(View.GONE);
        }

        tv_height.setText(bean.getStature() + "cm");
        tv_address.setText(bean.getAddress() == null ? "" : bean.getAddress());
        tv_profession.setText(bean.getProfession() == null ? "" : bean.getProfession());
        // Age and cup get their unit suffix only when present; null leaves the label empty.
        tv_age.setText(bean.getAge() == null ? "" : bean.getAge() + "岁");
        tv_cup.setText(bean.getBra() == null ? "" : bean.getBra() + "罩杯");
        // callProb is a fraction and avgScore a score out of five; both are parsed as floats.
        float rate = Float.parseFloat(bean.getCallProb());
        float score = Float.parseFloat(bean.getAvgScore());
        // A zero average is shown as 5 and a zero rate as 100%. For example, callProb "0.5" gives
        // (int)(100 × 0.5) = 50, shown as "50%".
        if (score == 0f) score = 5f;
        if (rate == 0f) rate = 1f;
        tv_rate.setText((int) (100f * rate) + "%");
        tv_score.setText(score + "分");
        setstar(score);
        tv_mydesc.setText("" + bean.getDesc());

        // Shows one dot per page, up to the five in roundsall.
        for (int i = 0; i < piclistsize && i < roundsall.length; i++) {
            roundsall[i].setVisibility(View.VISIBLE);
        }
        // Dots and chips assume at most five pictures, because roundsall holds five views. With 3
        // pictures, dots 0 to 2 are shown and dots 4 and 3 are hidden by this loop. With more than
        // 5, only the five dots are shown.
        for (int i = 4; i > piclistsize - 1; i--) {
            roundsall[i].setVisibility(View.INVISIBLE);
        }
        // A null tag string hides the whole tag row. An empty string keeps the row but hides all
        // five chips.
        if (bean.getTags() != null) {
            if (bean.getTags().isEmpty()) {
                for (int i = 0; i < 5; i++) {
                    tvtags[i].setVisibility(View.INVISIBLE);
                }
            } else {
                // Up to five comma-separated tags fill the chips in order. For "a,b", chips 0 and
                // 1 get the text, and the loop below hides chips 4, 3 and 2.
                tags = bean.getTags().split(",");
                int tagslen;
                if (tags.length > 5) {
                    tagslen = 5;
                } else {
                    tagslen = tags.length;
                }
                for (int i = 0; i < tagslen; i++) {
                    tvtags[i].setText(tags[i]);
                }
                for (int i = 4; i >= tagslen; i--) {
                    tvtags[i].setVisibility(View.INVISIBLE);
                }
            }
        } else {
            ll_flags.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the five rating stars from a score, capped at 5, without clearing earlier images.
     */
    private void setstar(float stars) {
        if (stars > 5) stars = 5f;
        ImageView[] stargrade = new ImageView[]{iv_star0, iv_star1, iv_star2, iv_star3, iv_star4};
        // The integer part counts the full stars and the fraction adds a half star. For 3.5, stars
        // 0 to 2 are full and star 3 is half; for 5.0, all five are full and index 5 is never
        // touched because the fraction is 0.
        int starspace = (int) stars / 1;
        float startf = stars % 1;
        for (int i = 0; i < starspace; i++) {
            stargrade[i].setImageResource(R.drawable.manxing);
        }
        if (startf > 0) {
            stargrade[starspace].setImageResource(R.drawable.banxing);
        }
    }

    /**
     * Makes the pager area as tall as the screen is wide, then places the avatar with a 10 dp left
     * margin and a top margin of the screen width minus half the avatar's layout width.
     */
    private void setsize() {
        int with = DisplayUtil.getScreenWidth(getApplicationContext());
        ViewGroup.LayoutParams rvlayoutparams = rl_rv.getLayoutParams();
        rvlayoutparams.height = with;
        ViewGroup.MarginLayoutParams headlayoutparams = new ViewGroup.MarginLayoutParams(iv_anchorhead.getLayoutParams());
        // With a 1080 px wide screen and a 200 px avatar width, the top margin is 1080 − 100 = 980
        // px.
        headlayoutparams.setMargins(DisplayUtil.dip2px(this, 10), with - iv_anchorhead.getLayoutParams().width / 2, iv_anchorhead.getRight(), iv_anchorhead.getBottom());
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(headlayoutparams);
        iv_anchorhead.setLayoutParams(layoutparams);

    }
    //----------------------------评价布局-----------------------------------

    private Dialog dialog;
    /**
     * Views of the rating dialog, bound in onResume each time the dialog is shown; the listeners
     * and judge read them.
     */
    ImageView judge_star0, judge_star1, judge_star2, judge_star3, judge_star4;
    TextView judge_score, tv_judge;
    EditText et_judge;
    /**
     * Rating sent by judge. It starts at 5, and judgeOnClickListener sets it from 1 to 5.
     */
    int score = 5;
    /**
     * Tapping star k fills stars 0 to k, empties the rest, and sets score to k + 1; for example,
     * judge_star2 gives three full stars, "3.0分" and score 3.
     */
    View.OnClickListener judgeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.judge_star0:
                    judge_star0.setImageResource(R.drawable.manxing);
                    judge_star1.setImageResource(R.drawable.wuxing);
                    judge_star2.setImageResource(R.drawable.wuxing);
                    judge_star3.setImageResource(R.drawable.wuxing);
                    judge_star4.setImageResource(R.drawable.wuxing);
                    judge_score.setText("1.0分");
                    score = 1;
                    break;
                case R.id.judge_star1:
                    judge_star0.setImageResource(R.drawable.manxing);
                    judge_star1.setImageResource(R.drawable.manxing);
                    judge_star2.setImageResource(R.drawable.wuxing);
                    judge_star3.setImageResource(R.drawable.wuxing);
                    judge_star4.setImageResource(R.drawable.wuxing);
                    judge_score.setText("2.0分");
                    score = 2;
                    break;
                case R.id.judge_star2:
                    judge_star0.setImageResource(R.drawable.manxing);
                    judge_star1.setImageResource(R.drawable.manxing);
                    judge_star2.setImageResource(R.drawable.manxing);
                    judge_star3.setImageResource(R.drawable.wuxing);
                    judge_star4.setImageResource(R.drawable.wuxing);
                    judge_score.setText("3.0分");
                    score = 3;
                    break;
                case R.id.judge_star3:
                    judge_star0.setImageResource(R.drawable.manxing);
                    judge_star1.setImageResource(R.drawable.manxing);
                    judge_star2.setImageResource(R.drawable.manxing);
                    judge_star3.setImageResource(R.drawable.manxing);
                    judge_star4.setImageResource(R.drawable.wuxing);
                    judge_score.setText("4.0分");
                    score = 4;
                    break;
                case R.id.judge_star4:
                    judge_star0.setImageResource(R.drawable.manxing);
                    judge_star1.setImageResource(R.drawable.manxing);
                    judge_star2.setImageResource(R.drawable.manxing);
                    judge_star3.setImageResource(R.drawable.manxing);
                    judge_star4.setImageResource(R.drawable.manxing);
                    judge_score.setText("5.0分");
                    score = 5;
                    break;
            }
        }
    };

    /**
     * Dismisses the rating dialog and then posts logid, type, score, the typed text and a fixed
     * tag to the grading endpoint.
     */
    private void judge() {
        dialog.dismiss();

        RequestParams params = new RequestParams();
        params.put("logid", "" + logid);
        // Type is "0" only when score is -1. Within this class score takes only 1 to 5, so it is
        // sent as "1".
        params.put("type", ""+(score==-1?"0":"1"));
        params.put("score", "" + score);
        params.put("cont", "" + et_judge.getText().toString());
        params.put("tag", "系统默认好评");

        HttpUtils.postJsonObject(NetWorkInfo.mlgrade + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A non-zero code shows the server's "data" string. A network failure is
                    // ignored without any message.
                    if (response.getInt("code") != 0) {
                        new MyToast(getApplicationContext(), "" + response.getString("data")).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

            }
        });

    }

    /**
     * Keeps the rating dialog's character counter in step with et_judge.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence signedchar;
        private int editstart;
        private int editend;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            signedchar = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the current text length after each change.
            tv_judge.setText("" + s.length());

        }

        @Override
        public void afterTextChanged(Editable s) {
            editstart = et_judge.getSelectionStart();
            editend = et_judge.getSelectionEnd();
            // Above 240 characters the counter turns to the machi_ff0000 color, and it returns to
            // machi_666666 at 240 or fewer. The text itself is not cut.
            if (s.length() > 240) {
                tv_judge.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.machi_ff0000));
            } else {
                tv_judge.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.machi_666666));
            }

        }
    };

    /**
     * WSListener callback for socket messages, which logs each message with the "CQ" tag.
     */
    @Override
    public void send(String msg) {
        Log.i("CQ","chatinfoactivity     send"+msg);
        try {
            // The message must be JSON with a "method" field. Anything else lands in the catch and
            // is only printed.
            JSONObject object = new JSONObject(msg);
            String method = object.getString("method");
            // Each listed method name matches a case that takes no action, so no message changes
            // this screen.
            switch (method) {
                case "loginresult":
                    break;
                case "calling":
                    break;
                case "accept":
                    break;
                case "refuse":
                    break;
                case "charging":
                    break;
                case "income":
                    break;
                case "disconnect":
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
