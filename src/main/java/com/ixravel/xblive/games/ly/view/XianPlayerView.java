/*
 * A player seat that keeps the base layout and views. It adds bets to ShowBetView by index or by
 * chip amount, and it makes its measured size equal to the sizes in the incoming specs.
 */
package com.ixravel.xblive.games.ly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class XianPlayerView extends PlayerView {


    public XianPlayerView(Context context) {
        super(context);
    }


    public XianPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XianPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only this constructor lets onDraw run; the other constructors keep the default.
        setWillNotDraw(false);

    }

    public void clearBets() {
        ly_show_bet.clearBets();
    }

    public void addBet(int index, VoiceplayerLinstener linstener) {
        ly_show_bet.addBet(index, linstener);
    }

    /**
     * Same amount-to-index table as SimplePlayerView, for example 50000→3.
     */
    private static final Map<Integer, Integer> CHIP_INDEX_BY_AMOUNT = new HashMap<>();

    static {
        CHIP_INDEX_BY_AMOUNT.clear();
        CHIP_INDEX_BY_AMOUNT.put(1000, 0);
        CHIP_INDEX_BY_AMOUNT.put(5000, 1);
        CHIP_INDEX_BY_AMOUNT.put(10000, 2);
        CHIP_INDEX_BY_AMOUNT.put(50000, 3);
        CHIP_INDEX_BY_AMOUNT.put(100000, 4);
        CHIP_INDEX_BY_AMOUNT.put(500000, 5);
    }

    public void addBet2(int key, VoiceplayerLinstener linstener) {
        // An amount missing from the map throws NullPointerException when the null is unboxed.
        ly_show_bet.addBet(CHIP_INDEX_BY_AMOUNT.get(key), linstener);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are taken without checking the mode, so wrap_content fills all the space
        // the parent offers. Under UNSPECIFIED the size may be 0.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Replaces the size super.onMeasure computed; the children keep the sizes measured there.
        setMeasuredDimension(width, height);
    }


    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

}
