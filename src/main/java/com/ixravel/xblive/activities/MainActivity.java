/*
 * Hosts the home screen's bottom tabs as fragments kept in a fixed array: each is created on first
 * display, and all the others are hidden. The static flag holds the selected index. The radio
 * group sets it, and onResume reapplies it. The "my" tab is rebuilt when the login state has
 * changed or AppData.refreshLogged is set. onCreate may open a pushed live room. The start-live
 * button fetches publish settings, stores them in AppData, then opens the anchor room.
 */
package com.ixravel.xblive.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.CheckUserPublishInfo;
import com.ixravel.xblive.entity.PushMsg;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.fragments.ShortAvFragment;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.view.StartLiveWind;

/**
 * 主页：底部页签切换各页面，“我的”按登录状态显示 MyLoggedInActivity 或 MyNotLoggedInActivity
 */
public class MainActivity extends BaseActivity {

    /**
     * 当前页签下标，回到本页时显示它；4 为“我的”
     */
    public static int flag = 0;
    /**
     * Index of the "my" tab, both among the radio group's children and in the tabs array.
     */
    private static final int TAB_MY = 4;

    public interface MyOnTouchListener {
        boolean onTouch(MotionEvent ev);
    }

    private RadioGroup rg_main_tab;
    private View layout_main_bottom;
    /**
     * One slot per tab index, filled on first display. createTab maps any index other than 0–6 to
     * the short video fragment, so slot 7 holds it. flag must stay below 8.
     */
    private Fragment[] tabs = new Fragment[8];
    /**
     * Login state at the time the "my" fragment was created, compared with the current state to
     * decide whether to rebuild it.
     */
    private boolean myTabLogged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        layout_main_bottom = findViewById(R.id.layout_main_bottom);
        rg_main_tab = (RadioGroup) findViewById(R.id.rg_main_tab);
        rg_main_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // flag is the checked button's child position, so the button order in the layout
                // must match createTab's indices.
                flag = group.indexOfChild(group.findViewById(checkedId));
                showTab();
            }
        });
        findViewById(R.id.btn_main_start_live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartLiveWind();
            }
        });
        // The launching intent may carry a push that opens a live room straight away.
        openPushedRoom(getIntent());
    }

    /**
     * 推送的开播消息：进入该主播的直播间
     */
    private void openPushedRoom(Intent intent) {
        String uid = null;
        // A PushMsg extra takes priority over the NotfiyStartPlay flag. With neither, or with an
        // empty uid, nothing opens.
        PushMsg msg = (PushMsg) intent.getSerializableExtra("msg");
        if (msg != null) {
            uid = msg.uid;
        } else if (intent.getBooleanExtra("NotfiyStartPlay", false)) {
            uid = intent.getStringExtra("uid");
        }
        if (!TextUtils.isEmpty(uid)) {
            MethodTools.startLivingRoom(this, uid, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((RadioButton) rg_main_tab.getChildAt(flag)).setChecked(true);
        showTab();
    }

    private void showTab() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (flag == TAB_MY) {
            // 登录、退出或换号后重建“我的”
            if (tabs[TAB_MY] != null && (AppData.refreshLogged || myTabLogged != AppData.isLogined())) {
                transaction.remove(tabs[TAB_MY]);
                tabs[TAB_MY] = null;
            }
            // The refresh request is consumed only when the "my" tab is shown; it stays set while
            // other tabs are shown.
            AppData.refreshLogged = false;
        }
        if (tabs[flag] == null) {
            tabs[flag] = createTab(flag);
            transaction.add(R.id.main_container, tabs[flag]);
        }
        // Exactly the selected fragment is shown; the others stay added but hidden, so they keep
        // their state.
        for (Fragment tab : tabs) {
            if (tab != null) {
                if (tab == tabs[flag]) {
                    transaction.show(tab);
                } else {
                    transaction.hide(tab);
                }
            }
        }
        // Allows the commit even after the state has been saved, for example from a listener. The
        // cost is that the change can be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new SquareActivity();
            case 1:
                return new ChatSquareActivity();
            case 2:
                return new RankActivity();
            case 3:
                return new MallActivity();
            case TAB_MY:
                // Records the login state for the rebuild check in showTab.
                myTabLogged = AppData.isLogined();
                return myTabLogged ? new MyLoggedInActivity() : new MyNotLoggedInActivity();
            case 5:
                return new Rank2Activity();
            case 6:
                return new DynamicActivity();
            default:
                return new ShortAvFragment();
        }
    }

    private void showStartLiveWind() {
        final StartLiveWind startLiveWind = new StartLiveWind(this, layout_main_bottom);
        startLiveWind.ll_zhibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLiveWind.dismiss();
                // false starts a normal live room; the other entry passes true for a paid room.
                startLive(false);
            }
        });
        startLiveWind.ll_fufeifang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLiveWind.dismiss();
                startLive(true);
            }
        });
        // Anchors the popup at the bottom, raised by the bottom bar's height so it sits above the
        // bar.
        startLiveWind.showAtLocation(layout_main_bottom, Gravity.BOTTOM, 0, layout_main_bottom.getHeight());
    }

    /**
     * 开播前取发布信息（封面、密码、城市、付费房价格区间），再进入主播房间
     */
    private void startLive(final boolean payRoom) {
        // Logged-out users are sent to phone login, and nothing else happens.
        if (!AppData.isLogined()) {
            startActivity(new Intent(MainActivity.this, PhoneLogin.class));
            return;
        }
        NetServiceAPI.checkUserPublishInfo(this, AppData.uid, new NetCallback<CheckUserPublishInfo>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<CheckUserPublishInfo> data) {
                // An unsuccessful response shows the server's info text and stays on this screen.
                if (!data.issucces()) {
                    CustomToast.showToast(data.getInfo());
                    return;
                }
                CheckUserPublishInfo info = data.getData();
                // The settings go into static AppData for the anchor room. defuatCash is zero for
                // a normal room, and liveXB is reset to zero for the new session.
                AppData.minCash = info.getMinCash();
                AppData.maxCash = info.getMaxCash();
                AppData.defuatCash = payRoom ? info.getDefaultCash() : 0;
                AppData.expenseRoom = payRoom;
                AppData.liveXB = 0;
                AppData.intervalDuration = info.getIntervalDuration();
                Intent intent = new Intent(MainActivity.this, PhoneAnchorRoomActivity.class);
                intent.putExtra("uid", AppData.uid);
                intent.putExtra("streamType", info.getStreamType());
                intent.putExtra("quality", info.getQuality());
                intent.putExtra("roomPoster", info.getRoomPoster());
                intent.putExtra("usePwd", info.getUsePwd());
                intent.putExtra("roomPwd", info.getRoomPwd());
                intent.putExtra("city", info.getCity());
                // cover is true only when the server returned a non-empty poster.
                intent.putExtra("cover", !TextUtils.isEmpty(info.getRoomPoster()));
                startActivity(intent);
            }
        });
    }
}
