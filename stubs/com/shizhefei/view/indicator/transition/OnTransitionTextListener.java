// Stand-in for shizhefei ViewPagerIndicator (not served): colours the text of the selected and other tabs.
package com.shizhefei.view.indicator.transition;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class OnTransitionTextListener {
    private int selectColor;
    private int unSelectColor;

    public OnTransitionTextListener setColorId(Context context, int selectColorId, int unSelectColorId) {
        selectColor = context.getResources().getColor(selectColorId);
        unSelectColor = context.getResources().getColor(unSelectColorId);
        return this;
    }

    /**
     * This stub switches the colour all at once on the selected flag, unlike the
     * ViewPagerIndicator library, whose listener blends between the two colours by how far a tab
     * is selected during a swipe.
     */
    public void onTransition(View tab, boolean selected) {
        TextView text = textOf(tab);
        if (text != null) {
            text.setTextColor(selected ? selectColor : unSelectColor);
        }
    }

    private static TextView textOf(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView text = textOf(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
