/*
 * Sets up each screen that extends it. onCreate paints the status bar, opens two private
 * preference files, and asks for a new session id when AppData holds none. While the stored screen
 * height is still zero, it also records the display size, loads config data and sets the analytics
 * scenario. onResume and onPause report to the analytics agent, and onResume shows a pending
 * registration-gift dialog once. onDestroy cancels the HTTP requests tied to this activity.
 */
package com.ixravel.xblive.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.loopj.android.http.PersistentCookieStore;
import com.umeng.analytics.MobclickAgent;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.Utils;
import com.ixravel.xblive.view.RegeditGiftDialog;

public class BaseActivity extends FragmentActivity {
    protected int statusColor = R.color.status_color;
    SharedPreferences spConfigs;
    SharedPreferences spSensitive;
    Intent sessionService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.setWindowStatusBarColor(this,
                R.color.machi_000000);
        spConfigs = getSharedPreferences(getString(R.string.config_info),
                Context.MODE_PRIVATE);
        spSensitive = getSharedPreferences(getString(R.string.sensitive_info),
                Context.MODE_PRIVATE);

        if (!AppData.isSessionIDExist()) {
            // The persistent cookie store is installed before the session request is sent, so that
            // request runs with it in place.
            HttpUtils.setCookieStore(new PersistentCookieStore(this));

            MethodTools.reGetSessionId(this);
        }
        // A zero screenHeight marks the display metrics as not yet read. The block runs only while
        // it stays zero, so later activities skip the metrics, config and scenario setup.
        if(AppData.screenHeight==0){
            WindowManager wm = this.getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            AppData.screenHeight=height;
            AppData.screenWidth=width;
            MethodTools.setConfigData(spConfigs);
            MobclickAgent.setScenarioType(this,
                    MobclickAgent.EScenarioType.E_UM_NORMAL);
        }
    }

    public void sendInfoToActivity() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onResume(this);

        // The flag is reset before the dialog is built, so the gift dialog appears on a single
        // resume only.
        if (AppData.hasRegeditGift) {
            AppData.hasRegeditGift = false;
            RegeditGiftDialog dialog = new RegeditGiftDialog(this,
                    AppData.regeditGifts);
            dialog.show();
            AppData.regeditGifts.clear();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {

        // Cancels pending requests started with this context; the true argument lets requests
        // already running be interrupted.
        HttpUtils.getClient().cancelRequests(this, true);
        super.onDestroy();
    }

}
