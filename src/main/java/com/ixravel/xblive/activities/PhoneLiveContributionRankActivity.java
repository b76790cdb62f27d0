/*
 * Shows a room's contribution ranking, with the top three users in a list header and the full
 * ranking below it. onCreate reads the room id from the Intent, builds the list and its header,
 * then loads the day ranking. Each radio button calls toHttp with its rank type and row count. A
 * successful response is parsed into BangUser entries, which refresh both the header and the
 * adapter. A request sequence number makes sure only the reply to the latest request is drawn.
 */
package com.ixravel.xblive.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.LiveBangListAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.BangUser;
import com.ixravel.xblive.entity.ChatInfo;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLiveContributionRankActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Static, so the values are shared by all instances; opening the screen again overwrites them
     * with the new Intent's extras.
     */
    private static String uid;
    private static String roomId;
    private RadioGroup mRadioGroup;
    private ListView mRankListView;
    private RadioButton mDayRadioButton;
    private RadioButton mWeekRadioButton;
    private RadioButton mMonthRadioButton;
    private RadioButton mAllRadioButton;
    private ImageButton mImageButtonBack;
    private List<BangUser> listRank = new ArrayList<>();
    RequestParams bangParams;
    private LiveBangListAdapter bangAdapter;
    private List<ChatInfo> lstRecord ;
    /**
     * Raised on each request; a reply is used only if its own number still equals this value.
     */
    private int rankRequestSeq;

    private View bangHead;
    private TextView tv_charm, tv_pub, tv_fans;
    private CircleImageView first_head, second_head, third_head;
    private TextView tv_first_nick, tv_second_nick, tv_third_nick, tv_first_money, tv_second_money,
            tv_third_money;

    private ImageLoader imageLoader ;
    DisplayImageOptions options ;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_live_contribution_rank_bang);
        uid = getIntent().getStringExtra("uid");
        roomId = getIntent().getStringExtra("roomId");

        // Order matters: views and the header must exist before initData starts a request whose
        // reply writes into them, and before initViewOpen attaches them.
        initView();
        initRecordView();
        initData();
        initViewOpen();
    }

    private void initView() {

        mRankListView = (ListView) findViewById(R.id.phonelive_rank_list);
        mRadioGroup = (RadioGroup) findViewById(R.id.phonelive_rank_radiogroup);
        mImageButtonBack = (ImageButton) findViewById(R.id.phonelive_rank_title_return);

        mDayRadioButton = (RadioButton) findViewById(R.id.phonelive_rb_rank_day);
        mWeekRadioButton = (RadioButton) findViewById(R.id.phonelive_rb_rank_week);
        mMonthRadioButton = (RadioButton) findViewById(R.id.phonelive_rb_rank_month);
        mAllRadioButton = (RadioButton) findViewById(R.id.phonelive_rb_rank_all);

    }

    private void initRecordView() {
        bangHead = getLayoutInflater().inflate(R.layout.live_bang_list_header, null);
        tv_charm = (TextView) bangHead.findViewById(R.id.tv_charm_exp);
        tv_fans = (TextView) bangHead.findViewById(R.id.tv_fans_exp);
        tv_pub = (TextView) bangHead.findViewById(R.id.tv_pub_time);

        first_head = (CircleImageView) bangHead.findViewById(R.id.iv_first_head);
        tv_first_nick = (TextView) bangHead.findViewById(R.id.tv_first_nick);
        tv_first_money = (TextView) bangHead.findViewById(R.id.tv_first_money);

        second_head = (CircleImageView) bangHead.findViewById(R.id.iv_second_head);
        tv_second_nick = (TextView) bangHead.findViewById(R.id.tv_second_nick);
        tv_second_money = (TextView) bangHead.findViewById(R.id.tv_second_money);

        third_head = (CircleImageView) bangHead.findViewById(R.id.iv_third_head);
        tv_third_nick = (TextView) bangHead.findViewById(R.id.tv_third_nick);
        tv_third_money = (TextView) bangHead.findViewById(R.id.tv_third_money);
    }

    private void initData() {
        // Loads the same ranking as the day radio button, rank type "4" with 10 rows.
        toHttp("4","10");

    }

    private void initViewOpen() {

        bangAdapter = new LiveBangListAdapter(this, listRank);
        mRankListView.setAdapter(bangAdapter);
        // The header passes null data and false, so the top-three block is not selectable as a
        // list item.
        mRankListView.addHeaderView(bangHead, null, false);

        mRadioGroup.setOnCheckedChangeListener(this);
        mImageButtonBack.setOnClickListener(this);
    }



    /**
     * The room id and session id are added to the URL path and query, while rankType and topNum go
     * as request parameters. total must be "10" or another value, because only "10" counts as a
     * period ranking.
     */
    public void toHttp(String orderRank, final String total){
        // Taken when the request starts, for example day sends 1, then week sends 2; if day's
        // reply comes after week's, 1 != 2 and it is ignored.
        final int requestSeq = ++rankRequestSeq;
        bangParams = new RequestParams();
        bangParams.put("rankType", orderRank);
        bangParams.put("topNum", total);
        HttpUtils.getJSON(this, NetWorkInfo.room_url + roomId + "/rank" + "?PHPSESSID=" + AppData.sessionID, bangParams, new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (requestSeq != rankRequestSeq) {
                    return;
                }

                try {
                    int code = response.getInt("code");
                    // Only code 0 updates the screen; any other code leaves the previous ranking
                    // displayed.
                    if (code == 0){
                        listRank = new ArrayList<>();
                        listRank = JsonUtil.jsonToBeanArray(response.getJSONArray("data").toString(), BangUser.class);
                       // A row count of "10" (day, week, month) shows the amount views; any other
                       // count, such as the all-time "30", is treated as the all ranking and hides
                       // them.
                       if (total.equals("10")) {
                           addBangHead(listRank, false);
                           bangAdapter.phoneliverefresh(listRank,false);
                       }else {
                           addBangHead(listRank, true);
                           bangAdapter.phoneliverefresh(listRank,true);


                       }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Day, week and month ask for 10 rows with types "4", "5" and "2", while the all-time tab
        // asks for 30 rows with type "3".
        switch (checkedId) {
            case R.id.phonelive_rb_rank_day:
                toHttp("4","10");
                break;
            case R.id.phonelive_rb_rank_week:
                toHttp("5","10");
                break;
            case R.id.phonelive_rb_rank_month:
                toHttp("2","10");
                break;
            case R.id.phonelive_rb_rank_all:
                toHttp("3","30");
                break;
            default:
                break;
        }
    }

    /**
     * Fills the three podium slots from the first three entries. A slot with no entry shows the
     * default avatar and the "虚位以待" text, and its amount view is set to GONE and its click
     * listener removed. For example, a two-entry list fills first and second and leaves third as a
     * placeholder.
     */
    private void addBangHead(List<BangUser> banglist, boolean isAll) {
        imageLoader = ImageLoader.getInstance();
        String total;
        if (banglist.size() >= 1){
            ChatUser chatUser = banglist.get(0).userdata;
            imageLoader.displayImage(MethodTools.initUrl(chatUser.getAvatar()), first_head, options);
            tv_first_nick.setText(chatUser.getNickName());
            total = banglist.get(0).total;
            // Drops the last four characters of total, so "12345678" shows as "1234"; total needs
            // at least four characters.
            tv_first_money.setText(total.substring(0, total.length() - 4));
            // In the all ranking, INVISIBLE hides the amount view but keeps its space, unlike the
            // GONE used for empty slots.
            if (isAll){
                bangHead.findViewById(R.id.view_first_money).setVisibility(View.INVISIBLE);
            }else {
                bangHead.findViewById(R.id.view_first_money).setVisibility(View.VISIBLE);
            }
        }else {
            first_head.setImageResource(R.drawable.touxiang);
            tv_first_nick.setText("虚位以待");
            bangHead.findViewById(R.id.view_first_money).setVisibility(View.GONE);
            bangHead.findViewById(R.id.view_first).setOnClickListener(null);
        }
        // Same steps as the first slot, using the second list entry.
        if (banglist.size() >= 2){
            ChatUser chatUser = banglist.get(1).userdata;
            imageLoader.displayImage(MethodTools.initUrl(chatUser.getAvatar()), second_head, options);
            tv_second_nick.setText(chatUser.getNickName());
            total = banglist.get(1).total;
            tv_second_money.setText(total.substring(0, total.length() - 4));
            if (isAll){
                bangHead.findViewById(R.id.view_second_money).setVisibility(View.INVISIBLE);
            }else {
                bangHead.findViewById(R.id.view_second_money).setVisibility(View.VISIBLE);
            }
        }else {
            second_head.setImageResource(R.drawable.touxiang);
            tv_second_nick.setText("虚位以待");
            bangHead.findViewById(R.id.view_second_money).setVisibility(View.GONE);
            bangHead.findViewById(R.id.view_second).setOnClickListener(null);
        }
        // Same steps as the first slot, using the third list entry.
        if (banglist.size() >= 3){
            ChatUser chatUser = banglist.get(2).userdata;
            imageLoader.displayImage(MethodTools.initUrl(chatUser.getAvatar()), third_head, options);
            tv_third_nick.setText(chatUser.getNickName());
            total = banglist.get(2).total;
            tv_third_money.setText(total.substring(0, total.length() - 4));
            if (isAll){
                bangHead.findViewById(R.id.view_third_money).setVisibility(View.INVISIBLE);
            }else {
                bangHead.findViewById(R.id.view_third_money).setVisibility(View.VISIBLE);
            }
        }else {
            third_head.setImageResource(R.drawable.touxiang);
            tv_third_nick.setText("虚位以待");
            bangHead.findViewById(R.id.view_third_money).setVisibility(View.GONE);
            bangHead.findViewById(R.id.view_third).setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The back button behaves like the system back key.
            case R.id.phonelive_rank_title_return:
                onBackPressed();
                break;


        }
    }


}
