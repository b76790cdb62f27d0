/*
 * Shows a ranking badge made of two numbers: how many tickets are still needed and the current
 * rank. Both are written to text views found once in initView. notify is the main entry point. It
 * picks the target total by the record's type, clamps the gap at zero, pads both numbers with
 * zeros and hides the whole view when there is nothing to show. The other two notify methods set
 * one number each, without padding.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.TopLine;

public class SingRankView extends FrameLayout {

    private TextView mTextViewLeftTicket;

    private TextView mTextViewRank;

    public SingRankView(Context context) {
        super(context);
        initView(context);
    }

    public SingRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SingRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Each constructor runs this, so the views are found and the text is bolded before any notify
     * call.
     */
    private void initView(Context context) {
        inflate(context, R.layout.custom_singerrank_layout_2, this);
        mTextViewLeftTicket = (TextView) findViewById(R.id.text_left_ticket);
        setTextType(mTextViewLeftTicket, getResources().getColor(R.color.serenade), getResources().getColor(R.color.spanish_white));
        TextView textView = (TextView) findViewById(R.id.singer_rank_di);
        setTextType(textView, getResources().getColor(R.color.serenade), getResources().getColor(R.color.spanish_white));

        textView = (TextView) findViewById(R.id.singer_rank_ming);
        setTextType(textView, getResources().getColor(R.color.serenade), getResources().getColor(R.color.spanish_white));

        mTextViewRank = (TextView) findViewById(R.id.text_rank);
        setTextType(mTextViewRank, getResources().getColor(R.color.half_and_half), getResources().getColor(R.color.grain_brown));

        textView = (TextView) findViewById(R.id.singer_rank_di2);
        setTextType(textView, getResources().getColor(R.color.half_and_half), getResources().getColor(R.color.grain_brown));

        textView = (TextView) findViewById(R.id.singer_rank_ming2);
        setTextType(textView, getResources().getColor(R.color.half_and_half), getResources().getColor(R.color.grain_brown));

    }

    /**
     * Bolds the text by setting fake-bold on the view's paint, which draws thicker strokes without
     * needing a bold typeface.
     */
    private void setTextType(TextView tv, int firstColor, int secondColor) {
        tv.getPaint().setFakeBoldText(true);
    }

    /**
     * 进入某级别名次
     *
     * @param nextlevel 下一级别
     * @param rank      名次
     */
    public void notifyInRank(int nextlevel, int rank) {
        // Writes the rank without padding, so 7 shows as "7", unlike the "007" that notify
        // produces.
        mTextViewRank.setText(rank + "");
    }

    /**
     * @param leftTicket 剩余票数
     */
    public void notify3000Ticket(int leftTicket) {
        mTextViewLeftTicket.setText(leftTicket + "");
    }

    /**
     * Returns true only when the view was made visible and filled. Null input or any type other
     * than 0 or 1 sets INVISIBLE, which keeps the view's layout space, and returns false.
     */
    public boolean notify(TopLine data) {
        if (data == null) {
            setVisibility(View.INVISIBLE);
            return false;
        }
        if (data.getType() == 0) {
            setVisibility(View.VISIBLE);
            // Type 0 measures the distance to the finish total, clamped at zero. For example,
            // finish 3000 and own 1200 give "001800"; own 3500 gives "000000".
            int disTicket = data.getFinishNum() - data.getMyTotalNum() >= 0 ? data.getFinishNum() - data.getMyTotalNum() : 0;
            // %06d only sets a minimum width, so a gap of more than six digits is printed in full
            // rather than cut.
            mTextViewLeftTicket.setText(String.format("%06d", disTicket));
            mTextViewRank.setText("" + String.format("%03d", data.getMyRank()));
            return true;
        } else if (data.getType() == 1) {
            setVisibility(View.VISIBLE);
            // Type 1 measures the distance to the total of the entry ranked just above. For
            // example, 5400 against an own total of 5000 gives "000400".
            int disTicket = data.getUpTotalNum() - data.getMyTotalNum() >= 0 ? data.getUpTotalNum() - data.getMyTotalNum() : 0;
            mTextViewLeftTicket.setText(String.format("%06d", disTicket));
            mTextViewRank.setText("" + String.format("%03d", data.getMyRank()));
            return true;
        } else {
            setVisibility(View.INVISIBLE);
            return false;
        }
    }
}
