/*
 * Drives a small popup menu of close, simple and all actions for the LY game and forwards each
 * pick to an LYElementListener. initMoreView must run first: it builds the popup once, wires the
 * three menu entries and a hide button from the activity to this class as click listener, and
 * hides them all. popViewOnCilck toggles the menu, choosing which entries show from the LiveState
 * and from whether the user is the anchor. onClick reports the chosen action, then closes the menu
 * and brings back the hide button.
 */
package com.ixravel.xblive.games.ly.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.LiveState;
import com.ixravel.xblive.tools.DisplayUtil;

public class LYElementControlManager implements View.OnClickListener {
    private PopupWindow mLYListPop;
    private LinearLayout moreLinear;
    private ImageView moreHide;
    private TextView close;
    private TextView simple;
    private TextView all;
    private LYElementListener linstener;

    public LYElementControlManager(LYElementListener linstener) {
        this.linstener = linstener;
    }

    /**
     * Builds the popup only on the first call; later calls reuse the same content view, so
     * listeners and visibility set on it carry over.
     */
    private void initLYListPop(Context context) {
        if (mLYListPop == null) {
            moreLinear = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ly_list_element, null);
            mLYListPop = new PopupWindow(moreLinear, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mLYListPop.setFocusable(true);
            // A non-null background lets the PopupWindow react to touches outside it and to the
            // back key.
            mLYListPop.setBackgroundDrawable(new BitmapDrawable());
        }
    }

    public void initMoreView(Activity activity) {
        initLYListPop(activity);
        close = (TextView) moreLinear.findViewById(R.id.ly_close);
        simple = (TextView) moreLinear.findViewById(R.id.ly_simple);
        all = (TextView) moreLinear.findViewById(R.id.ly_all);
        close.setOnClickListener(this);
        simple.setOnClickListener(this);
        all.setOnClickListener(this);
        // moreHide is part of the activity's own layout, not the popup, so it is looked up on the
        // activity.
        moreHide = (ImageView) activity.findViewById(R.id.ly_pop_hide);
        moreHide.setOnClickListener(this);
        moreLinear.setVisibility(View.GONE);
        moreHide.setVisibility(View.GONE);
    }


    /**
     * Does nothing until initMoreView has filled moreLinear; calling it while the popup is showing
     * dismisses it and reveals moreHide.
     */
    public void popViewOnCilck(View view, LiveState liveState, boolean isAnchor) {
        if (moreLinear != null) {
            if (mLYListPop.isShowing()) {
                mLYListPop.dismiss();
                moreHide.setVisibility(View.VISIBLE);
            } else {
                if (isAnchor) {
                    // Only the anchor gets the drop-down, placed 10 px right of the anchor view
                    // and shifted 105 dp up.
                    mLYListPop.showAsDropDown(view, 10, -DisplayUtil.dip2px(105));
                }
                if (liveState == LiveState.DEFALUT) {
                    if (isAnchor) {
                        simple.setVisibility(View.VISIBLE);
                    }
                    close.setVisibility(View.GONE);
                    all.setVisibility(View.VISIBLE);
                } else if (liveState == LiveState.LYGAMESIMPLE) {
                    if (isAnchor) {
                        simple.setVisibility(View.GONE);
                    }
                    close.setVisibility(View.VISIBLE);
                    all.setVisibility(View.VISIBLE);
                } else if (liveState == LiveState.LYGAMEING) {
                    if (isAnchor) {
                        simple.setVisibility(View.VISIBLE);
                    }
                    close.setVisibility(View.VISIBLE);
                    all.setVisibility(View.VISIBLE);
                }
                // Runs after the state branch, so for the anchor 'all' ends up hidden whatever the
                // state chose; a non-anchor gets onall() at once and never sees the popup.
                if (isAnchor) {
                    all.setVisibility(View.GONE);
                } else {
                    linstener.onall();
                }
                moreLinear.setVisibility(View.VISIBLE);
                moreHide.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_close:
                linstener.onclose();
                break;
            case R.id.ly_simple:
                linstener.onsimple();
                break;
            case R.id.ly_all:
                linstener.onall();
                break;
        }
        // Every click, including the moreHide button whose id matches no case, closes the menu and
        // shows moreHide again.
        moreLinear.setVisibility(View.GONE);
        mLYListPop.dismiss();
        moreHide.setVisibility(View.VISIBLE);

    }

    public interface LYElementListener {
        public void onclose();

        public void onsimple();

        public void onall();
    }
}
