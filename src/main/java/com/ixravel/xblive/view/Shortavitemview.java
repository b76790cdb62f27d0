/*
 * Wraps a MediaPlayControl's root view in a FrameLayout. The controller-taking constructor
 * inflates the shortavitem layout. addVideoView attaches the controller's root view, and release
 * calls the controller's release and detaches that view.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ixravel.xblive.R;
import com.ixravel.xblive.controller.MediaPlayControl;

public class Shortavitemview extends FrameLayout {
    private MediaPlayControl playControl;


    public Shortavitemview(Context context) {
        super(context);

    }

    public Shortavitemview(Context context, AttributeSet attr,MediaPlayControl controller) {
        super(context, attr);
        playControl=controller;
        View  view=View.inflate(context, R.layout.shortavitem,null);
        this.addView(view);
    }

    public void addVideoView(MediaPlayControl controller){
        playControl=controller;
        this.addView(playControl.getRootView());
    }

    /**
     * Needs a controller, which comes from the three-argument constructor or from addVideoView;
     * the one-argument constructor leaves playControl null.
     */
    public void release(){
        playControl.release();
        this.removeView(playControl.getRootView());
    }
}
