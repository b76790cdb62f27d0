package com.ixravel.xblive.games.ly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Uses the base initView and layout unchanged.
 */
public class XianPlayerView extends PlayerView {


    public XianPlayerView(Context context) {
        super(context);
    }


    public XianPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XianPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);

    }

    public void clearBets() {
        ly_show_bet.clearBets();
    }

    public void addBet(int index, VoiceplayerLinstener linstener) {
        ly_show_bet.addBet(index, linstener);
    }

    /**
     * Same amount-to-index table as SimplePlayerView; an unlisted key throws NullPointerException
     * in addBet2.
     */
    private static final Map<Integer, Integer> mdata = new HashMap<>();

    static {
        mdata.clear();
        mdata.put(1000, 0);
        mdata.put(5000, 1);
        mdata.put(10000, 2);
        mdata.put(50000, 3);
        mdata.put(100000, 4);
        mdata.put(500000, 5);
    }

    public void addBet2(int key, VoiceplayerLinstener linstener) {
        ly_show_bet.addBet(mdata.get(key), linstener);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Takes the spec sizes whatever their mode, so WRAP_CONTENT gets the parent's full offer.
        // Children were already measured by super.
        setMeasuredDimension(width, height);
    }


    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

}
