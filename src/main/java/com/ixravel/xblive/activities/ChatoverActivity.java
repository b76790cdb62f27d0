/*
 * Shows the summary after a call ends. Role, avatar URL, name, price strings, duration and log id
 * are read from intent extras and displayed, with a "+" amount for role 1 and a "-" amount for
 * role 2. The activity registers as a WSListener with WSManager in onCreate and unregisters in
 * onPause. onPause also finishes it, so it does not stay alive in the background. Leaving through
 * the exit icon or back does the same thing: role 2 stores a flag and the log id in the "chatpre"
 * preferences and opens ChatInfoActivity, while other roles return to MainActivity.
 */
package com.ixravel.xblive.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixravel.xblive.R;
import com.ixravel.xblive.interfaces.WSListener;
import com.ixravel.xblive.manage.WSManager;
import com.ixravel.xblive.tools.FindViewUtils;
import com.ixravel.xblive.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatoverActivity extends AppCompatActivity implements View.OnClickListener, WSListener {

    private ImageView iv_out;
    /**
     * Read from the "role" extra, defaulting to -1. Values 1 and 2 choose the amount sign and
     * where leaving the screen goes.
     */
    private int role;
    /**
     * These "" defaults are overwritten in initdata by getStringExtra, which returns null for
     * missing extras. That is why the display code checks for null.
     */
    private String imgurl = "";
    private String name = "";
    private String price = "";
    private String pricetoshow = "";
    private String timetoshow = "";
    private String logid = "";
    private CircleImageView iv_header;
    private static final String TAG = "CQ ChatoverActivity";

    TextView tv_money, tv_cost, tv_time, tv_anchor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chatover);
        // Pairs with the remove call in onPause, so messages reach send only while this screen is
        // registered.
        WSManager.getInstance().add(this);
        initView();
        initdata();
    }

    private void initView() {
        FindViewUtils find = new FindViewUtils(this);
        iv_out = (ImageView) find.getView(R.id.iv_out);
        tv_money = (TextView) find.getView(R.id.tv_money);
        tv_cost = (TextView) find.getView(R.id.tv_cost);
        tv_time = (TextView) find.getView(R.id.tv_time);
        tv_anchor = (TextView) find.getView(R.id.tv_anchor);
        iv_header = (CircleImageView) find.getView(R.id.iv_header);
        iv_out.setOnClickListener(this);
    }

    private void initdata() {
        Intent intent = getIntent();
        role = intent.getIntExtra("role", -1);
        imgurl = intent.getStringExtra("imgurl");
        name = intent.getStringExtra("name");
        price = intent.getStringExtra("price");
        pricetoshow = intent.getStringExtra("pricetoshow");
        timetoshow = intent.getStringExtra("timetoshow");
        logid = intent.getStringExtra("logid");
        Log.i(TAG, "logid= " + logid + ",name=" + name + ",imgurl=" + imgurl + ",price=" + price + ",role=" + role);
        if (role == 1) {
            // Worked example: "12.5" shows "+12.5", "" shows "+0", and null shows "0.0" with no
            // sign.
            tv_money.setText(pricetoshow == null ? "0.0" : ("+"+(pricetoshow.equals("") ? "0" : pricetoshow)));
            Glide.with(getApplicationContext()).load(imgurl).error(R.drawable.touxiang_yuan).into(iv_header);
        } else if (role == 2) {
            Glide.with(getApplicationContext()).load(imgurl).error(R.drawable.touxiang_yuan).into(iv_header);
            tv_money.setText(pricetoshow == null ? "0.0" : ("-"+(pricetoshow.equals("") ? "0" : pricetoshow)));
        }
        // Shows "00:00:00" when no duration extra was passed.
        tv_time.setText(timetoshow == null ? "00:00:00" : timetoshow);
        // For any other role the money text is pricetoshow without a sign, or "0.0" when the
        // extra is missing.
        if (role != 1 && role != 2) {
            tv_money.setText(pricetoshow == null ? "0.0" : pricetoshow);
        }
        // Example: a price of "3" shows 通话3聊币/分钟. A missing price shows 0.0.
        tv_cost.setText("通话" + (price == null ? "0.0" : price) + "聊币/分钟");
        tv_anchor.setText(name == null ? "" : name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_out:
                // commit writes synchronously, so canjudge and logid are stored before
                // ChatInfoActivity is started.
                if (role == 2) {
                    SharedPreferences pref = getSharedPreferences("chatpre", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("canjudge", true);
                    editor.putString("logid", logid);
                    editor.commit();
                    Intent intent = new Intent(ChatoverActivity.this, ChatInfoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    finish();
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ChatoverActivity.this, MainActivity.class);
                    finish();
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void send(String mess) {
        Log.i("CQ", "chatover     send" + mess);
        try {
            JSONObject jo = new JSONObject(mess);
            String method = jo.getString("method");
            switch (method) {
                case "charging":
                    break;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Any pause finishes this screen and stops it listening, including one caused by the
        // activity it starts when leaving.
        super.onPause();
        finish();
        WSManager.getInstance().remove(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity. The routing below still starts the
        // same next screen as the exit icon does.
        super.onBackPressed();
        if (role == 2) {
                    SharedPreferences pref = getSharedPreferences("chatpre", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("canjudge", true);
                    editor.putString("logid", logid);
                    editor.commit();
                    Intent intent = new Intent(ChatoverActivity.this, ChatInfoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    finish();
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ChatoverActivity.this, MainActivity.class);
                    finish();
                    startActivity(intent);
                }
    }

}
