/*
 * Shows a user's profile page. Header data comes from one request, and three pager pages are kept
 * in step with a radio group. Following or unfollowing updates the counts in place. Robot uids
 * skip the request and show only the name passed in. For a family head, the page also lists the
 * member's daily work data and offers removal from the family. Following while logged out goes
 * through PhoneLogin with request code 42, and a successful result reloads the profile so the
 * follow state matches the new account.
 */
package com.ixravel.xblive.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.MyFragmentPagerAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.AnchorDataBean;
import com.ixravel.xblive.entity.AnchorWorkData;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.fragment.MyBadgeAdapter;
import com.ixravel.xblive.fragment.PersonalContributionFragment;
import com.ixravel.xblive.fragment.PersonalDataFragment;
import com.ixravel.xblive.fragment.PersonalLevelFragment;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页：资料、等级、贡献三页，关注/粉丝入口，勋章；家族长查看成员时可看主播数据并移出家族
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    private String uid;
    /**
     * Profile from the last successful load. It stays null until then, so follow taps before it
     * arrives do nothing.
     */
    private AnchorDataBean adBean;
    private CircleImageView iv_head;
    private ImageView iv_anchor_level, iv_fans_level;
    private TextView tv_nickname, tv_uid, tv_attention, tv_focus_count, tv_fans_count, tv_work_data;
    private GridView gv_badge;
    private ViewPager vp_personal;
    private RadioGroup rg_personal;
    /**
     * Shared by the loading animation and the confirmation dialog.
     */
    private DialogTools dialogTools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        dialogTools = new DialogTools(this);
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        // oneself shows the back-to-live button; isfamilyer shows the work data and the removal
        // button.
        initView(intent.getBooleanExtra("oneself", false), intent.getBooleanExtra("isfamilyer", false));
        // 机器人没有资料，只显示房间里的名字
        if (uid.startsWith("robot")) {
            tv_nickname.setText(intent.getStringExtra("robot_name"));
            tv_attention.setVisibility(View.GONE);
        } else {
            getAnchorData();
        }
    }

    private void initView(boolean oneself, boolean isfamilyer) {
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        iv_anchor_level = (ImageView) findViewById(R.id.iv_anchor_level);
        iv_fans_level = (ImageView) findViewById(R.id.iv_fans_level);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_uid = (TextView) findViewById(R.id.tv_uid);
        tv_attention = (TextView) findViewById(R.id.tv_attention);
        tv_focus_count = (TextView) findViewById(R.id.tv_focus_count);
        tv_fans_count = (TextView) findViewById(R.id.tv_fans_count);
        tv_work_data = (TextView) findViewById(R.id.tv_work_data);
        gv_badge = (GridView) findViewById(R.id.gv_badge);
        vp_personal = (ViewPager) findViewById(R.id.vp_personal);
        rg_personal = (RadioGroup) findViewById(R.id.rg_personal);
        Button btn_look_live = (Button) findViewById(R.id.btn_look_live);
        Button btn_del_anchor = (Button) findViewById(R.id.btn_del_anchor);

        tv_uid.setText("ID:" + uid);
        // The follow button is hidden on the logged-in user's own page.
        tv_attention.setVisibility(uid.equals(AppData.uid) ? View.GONE : View.VISIBLE);
        // 从直播间进入主播自己的主页时可直接回去看直播
        btn_look_live.setVisibility(oneself ? View.VISIBLE : View.GONE);
        btn_del_anchor.setVisibility(isfamilyer ? View.VISIBLE : View.GONE);
        if (isfamilyer) {
            getWorkData();
        }

        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_attention.setOnClickListener(this);
        tv_focus_count.setOnClickListener(this);
        tv_fans_count.setOnClickListener(this);
        btn_look_live.setOnClickListener(this);
        btn_del_anchor.setOnClickListener(this);

        // The page order (data, level, contribution) must match the radio buttons' child order,
        // because each listener below maps the position straight to the other's index.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new PersonalDataFragment());
        fragments.add(new PersonalLevelFragment());
        fragments.add(new PersonalContributionFragment());
        vp_personal.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        vp_personal.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) rg_personal.getChildAt(position)).setChecked(true);
            }
        });
        rg_personal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                vp_personal.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
    }

    /**
     * 获取用户资料
     */
    private void getAnchorData() {
        dialogTools.displayLoadingAnim(true);
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        // The session id goes in the PHPSESSID query parameter, so the request uses the current
        // login's session.
        HttpUtils.postJsonObject(NetWorkInfo.get_anchordata_url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The loading dialog is closed on both success and failure.
                dialogTools.cancelAnimDialog();
                try {
                    // A nonzero code shows the server's info text and leaves the header with its
                    // initial values.
                    if (response.getInt("code") != 0) {
                        CustomToast.showToast(response.getString("info"));
                        return;
                    }
                    // A parse error or a null field, such as levelInfo, is caught below. Views set
                    // before the error keep their new values, and the rest stay unfilled.
                    adBean = JsonUtil.jsonToBean(response.getJSONObject("data").toString(), AnchorDataBean.class);
                    Glide.with(getApplicationContext()).load(MethodTools.initUrl(adBean.avatar)).error(R.drawable.touxiang_yuan).into(iv_head);
                    tv_nickname.setText(adBean.nickName + "");
                    showAttention();
                    // The badge grid gets an adapter only when badges exist; otherwise it stays
                    // empty.
                    if (adBean.badge != null) {
                        gv_badge.setAdapter(new MyBadgeAdapter(adBean, PersonalActivity.this));
                    }
                    iv_anchor_level.setImageResource(MethodTools.getAnchorRes(adBean.levelInfo.getAnchorLevel()));
                    iv_fans_level.setImageResource(MethodTools.getFansRes(adBean.levelInfo.getFansLevel()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dialogTools.cancelAnimDialog();
                CustomToast.showToast(getString(R.string.network_fail));
            }
        });
    }

    private void showAttention() {
        tv_attention.setText(adBean.isFans ? getString(R.string.already_attention) : getString(R.string.attention_TA));
        tv_focus_count.setText(getString(R.string.attention) + " " + adBean.focusCount);
        tv_fans_count.setText(getString(R.string.fans) + " " + adBean.fansCount);
    }

    /**
     * 关注或取消关注
     */
    private void attention() {
        if (!AppData.isLogined()) {
            // When logged out, this opens login with code 42 and returns. onActivityResult then
            // reloads the profile.
            startActivityForResult(new Intent(this, PhoneLogin.class), 42);
            return;
        }
        if (adBean == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("roomId", adBean.roomId);
        // The current follow state picks the endpoint: follow when not following, unfollow when
        // following.
        String url = adBean.isFans ? NetWorkInfo.cancel_attente_url : NetWorkInfo.attente_user_url;
        HttpUtils.postJsonObject(url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getInt("code") == 0) {
                        // Updates locally instead of reloading. For example, with fansCount at 10
                        // and not following, a success makes it following with 11; the next
                        // success returns it to 10.
                        adBean.isFans = !adBean.isFans;
                        adBean.fansCount += adBean.isFans ? 1 : -1;
                        showAttention();
                        CustomToast.showToast(adBean.isFans ? "关注成功" : "已取消关注");
                    } else {
                        CustomToast.showToast(response.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                CustomToast.showToast(getString(R.string.network_fail));
            }
        });
    }

    /**
     * 家族成员的主播数据
     */
    private void getWorkData() {
        NetServiceAPI.getAnchorWorkData(this, uid, new NetCallback<List<AnchorWorkData>>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<List<AnchorWorkData>> data) {
                // A nonzero code or null data leaves the text unchanged without any message.
                if (data.getCode() != 0 || data.getData() == null) {
                    return;
                }
                StringBuilder text = new StringBuilder();
                for (AnchorWorkData work : data.getData()) {
                    // Builds one line per returned record, with fields separated by two spaces and
                    // a newline at the end.
                    text.append(work.getCday()).append("  直播时长 ").append(work.getSumTime())
                            .append("  分享 ").append(work.getCountshare())
                            .append("  礼物收入 ").append(work.getGiftIncome())
                            .append("  家族收入 ").append(work.getFamilyIncome()).append('\n');
                }
                tv_work_data.setText(text);
            }
        });
    }

    private void delAnchor() {
        // Removal only happens after confirmation; the dialog is shown straight away.
        dialogTools.displayConfirmDialog("确定将TA移出家族？", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetServiceAPI.delAnchor(PersonalActivity.this, uid, new NetCallback<String>() {
                    @Override
                    public void onSuccess(int statusCode, ResultResponse<String> data) {
                        // The server message is shown either way; only code 0 closes the page.
                        CustomToast.showToast(data.getInfo());
                        if (data.getCode() == 0) {
                            finish();
                        }
                    }
                });
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登录后重新读取关注状态
        if (requestCode == 42 && resultCode == RESULT_OK) {
            getAnchorData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
            // The look-live button just finishes this page, the same as back.
            case R.id.btn_look_live:
                finish();
                break;
            case R.id.tv_attention:
                attention();
                break;
            case R.id.tv_focus_count:
            case R.id.tv_fans_count:
                Intent intent = new Intent(this, PersonalAttenteFans.class);
                // The focus count opens type 2 and the fans count opens type 3, both for this
                // page's uid.
                intent.putExtra("type", v.getId() == R.id.tv_focus_count ? 2 : 3);
                intent.putExtra("uid", uid);
                startActivity(intent);
                break;
            case R.id.btn_del_anchor:
                delAnchor();
                break;
            default:
                break;
        }
    }
}
