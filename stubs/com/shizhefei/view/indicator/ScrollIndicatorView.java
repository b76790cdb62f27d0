// Stand-in for shizhefei ViewPagerIndicator (not served): tabs at their own width, scrolled to the selected one.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;

public class ScrollIndicatorView extends Indicator {

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
