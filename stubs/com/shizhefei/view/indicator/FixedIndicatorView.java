// Stand-in for shizhefei ViewPagerIndicator (not served): tabs sharing the indicator's width equally.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FixedIndicatorView extends Indicator {

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
    }

    @Override
    protected LinearLayout.LayoutParams tabLayoutParams() {
        return new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
    }
}
