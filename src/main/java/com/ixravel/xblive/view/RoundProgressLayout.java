/*
 * Stacks a full-size RoundProgressBar under an image capped at 64 px, and acts as the bar's finish
 * listener. During a countdown the image shows the dimmed drawable; when the bar finishes, it
 * switches to the normal drawable and isfinish becomes true. setDownTime sets the length in
 * seconds and starts the countdown; callRun restarts it with the current length and resets the
 * image first.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixravel.xblive.R;

public class RoundProgressLayout extends RelativeLayout implements RoundProgressBar.Onfinish {

    private RoundProgressBar roundProgressBar;
    private ImageView imageView;
    private boolean isfinish;

    public RoundProgressLayout(Context context) {
        super(context);
        initView(context);

    }

    public RoundProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public RoundProgressLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);

    }

    private void initView(Context context) {
        roundProgressBar = new RoundProgressBar(context);
        // The layout registers itself, so the bar's onfinish callback reaches this class and
        // updates both the flag and the image.
        roundProgressBar.setOnfinish(this);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(roundProgressBar, lp);

        imageView = new ImageView(context);
        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setImageResource(R.drawable.xzbj_taohua_d);
        // The size caps take effect only because setAdjustViewBounds is enabled on the next line.
        imageView.setMaxHeight(64);
        imageView.setMaxWidth(64);
        imageView.setAdjustViewBounds(true);
        addView(imageView, lp2);

        isfinish = false;

    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    public void onfinish() {
        isfinish = true;
        imageView.setImageResource(R.drawable.xzbj_taohua);
    }

    public void callRun() {
        // Before initView runs, both views are null and this call does nothing.
        if (roundProgressBar != null && imageView != null) {
            isfinish = false;
            imageView.setImageResource(R.drawable.xzbj_taohua_d);
            roundProgressBar.startTimeRun();
        }
    }

    public boolean isfinish() {
        return isfinish;
    }

    /**
     * downTime is in seconds; 15 gives a 150-tick, 15-second ring. Unlike callRun, it leaves
     * isfinish and the image unchanged.
     */
    public void setDownTime(int downTime) {
        roundProgressBar.setMaxProgress(downTime);
        roundProgressBar.startTimeRun();
    }
}
