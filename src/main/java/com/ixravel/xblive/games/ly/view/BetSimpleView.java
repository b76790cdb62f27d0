/*
 * BetView variant that swaps in the simple bet layout.
 */
package com.ixravel.xblive.games.ly.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixravel.xblive.R;

public class BetSimpleView extends BetView {

    public BetSimpleView(Context context) {
        super(context);
    }

    public BetSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void loadLayout(Context context) {
        inflate(context, R.layout.ly_betsimple_layout, this);
        setFocusable(false);
    }

}
