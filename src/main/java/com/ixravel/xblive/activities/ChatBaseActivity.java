/*
 * Registers each instance with the MyChatapplication object when it is created. It also offers
 * thin wrappers that forward single removal and bulk closing to that same application object, so
 * subclasses get the registration by calling super.onCreate.
 */
package com.ixravel.xblive.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;

public class ChatBaseActivity extends Activity {
    private ChatBaseActivity oContext;
    private MyChatapplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application reference is filled only here, so addActivity and the remove methods
        // need onCreate to have run first.
        if (application == null) {
            application = (MyChatapplication) getApplication();
        }
        oContext = this;
        addActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
    /**
     * 添加Activity
     */
    public void addActivity() {
        application.addActivity_(oContext);
    }
    /**
     * 移除Activity
     */
    public void removeActivity() {
        application.removeActivity_(oContext);
    }
    /**
     * 退出程序
     */
    public void removeAllActivity() {
        application.removeAllActivity_();
    }
    /**
     * 退出之前的所有页面
     */
    public void removeActivityBefore() {
        application.removeActivityBefore_();
    }
}
