/*
 * Keeps a process-wide list of Activity instances, created in onCreate, which callers fill once
 * per activity and later use to finish one or all of them.
 */
package com.ixravel.xblive.activities;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class MyChatapplication extends Application {

    private List<Activity> list;

    @Override
    public void onCreate() {
        super.onCreate();
        list = new ArrayList<Activity>();
    }

    // 向list里面添加一个activity
    public void addActivity_(Activity activity) {
        if (list.contains(activity)) {

        } else {
            list.add(activity);
        }
    }

    // 从list里面移除一个指定activity
    public void removeActivity_(Activity activity) {
        if (list.contains(activity)) {
            list.remove(activity);
            activity.finish();
        }

    }

    // 移除所有的Activity
    public void removeAllActivity_() {
        for (Activity activity : list) {
            activity.finish();
        }
    }

    // 移除这之前的Activity
    public void removeActivityBefore_() {
        // Removes entries from the front until only one, the latest added, remains; the removed
        // activities are not finished.
        while (list.size() > 1) {
            list.remove(0);
        }
    }

}
