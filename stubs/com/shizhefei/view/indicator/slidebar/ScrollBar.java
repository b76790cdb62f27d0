// Stand-in for shizhefei ViewPagerIndicator (not served): the mark drawn for the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;
import android.view.View;

public interface ScrollBar {

    enum Gravity {
        BOTTOM, CENTENT_BACKGROUND
    }

    Gravity getGravity();

    /** Draws the mark for the given tab, in the coordinates of the tab row. */
    void draw(Canvas canvas, View tab);
}
