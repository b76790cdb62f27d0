/*
 * Base controller that holds its activity through a weak reference. setActivity stores the
 * activity and then calls initView, so subclasses can reach views there. setActivity must run
 * before getActivity or releaseResouce, since both dereference the field.
 */
package com.ixravel.xblive.controller;

import android.app.Activity;

import com.ixravel.xblive.interfaces.EventListener;

import java.lang.ref.WeakReference;

public abstract class ActivityControler<T extends Activity> implements EventListener {
    public WeakReference<T> activity;

    public void setActivity(T activity) {
        this.activity = new WeakReference<T>(activity);
        initView();
    }

    public T getActivity() {
        return activity.get() == null ? null : activity.get();
    }


    public void releaseResouce(){
        activity.clear();
    }

    public abstract void initView();
}
