/*
 * Draws a circular countdown ring whose progress unit is a tenth of a second. A Handler runnable
 * advances the progress every 100 ms from 0 up to mMaxProgress, then calls the Onfinish listener
 * once. setMaxProgress takes seconds and scales them by 10, so the default 900 is 90 seconds.
 * startTimeRun restarts from zero, and detaching from the window cancels the pending tick.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class RoundProgressBar extends View {

    @SuppressWarnings("unused")
    private static final String TAG = "RoundProgressBar";
    /**
     * The drawn size; onSizeChanged shrinks both to the smaller side, so the ring stays circular
     * and is anchored at the top-left corner.
     */
    private int height;
    private int width;
    private RectF mRectF;
    /**
     * Measured in ticks, not seconds.
     */
    private int mMaxProgress = 90 * 10;
    private int mProgress = 0;
    private String mTxtHint1;
    private String mTxtHint2;
    private final int mCircleLineStrokeWidth = 4;
    private final int mTxtStrokeWidth = 2;
    private Paint mPaint;
    private Paint mProgressPaint;
    private Onfinish onfinish;

    public RoundProgressBar(Context context) {
        super(context);
        initView();

    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mRectF = new RectF();
        mPaint = new Paint();
        mProgressPaint = new Paint();
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = getWidth();
        height = getHeight();
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }
    }

    public void setOnfinish(Onfinish onfinish) {
        this.onfinish = onfinish;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setAntiAlias(true); // 消除锯齿
        mPaint.setColor(Color.rgb(0, 0, 0));
        mPaint.setAlpha(85);
        canvas.drawColor(Color.TRANSPARENT);
        mPaint.setStyle(Paint.Style.STROKE);
        // The bounds are inset by half the stroke width (2 px) so the 4 px ring is not clipped at
        // the view's edges.
        mRectF.left = mCircleLineStrokeWidth / 2; // 左上角x
        mRectF.top = mCircleLineStrokeWidth / 2; // 左上角y
        mRectF.right = width - mCircleLineStrokeWidth / 2; // 右下角x
        mRectF.bottom = height - mCircleLineStrokeWidth / 2; // 右下角y
        mPaint.setStrokeWidth(mCircleLineStrokeWidth); // 线宽
        // A full dim circle is drawn as the track behind the progress arc.
        canvas.drawArc(mRectF, -90, 360, false, mPaint);  //第二个参数角度
        mProgressPaint.setAntiAlias(true); // 消除锯齿
        mProgressPaint.setColor(Color.rgb(177, 67, 118));
        mProgressPaint.setAlpha(255);
        mProgressPaint.setStrokeWidth(mCircleLineStrokeWidth);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        // The arc starts at 12 o'clock and sweeps clockwise in proportion to the progress; for
        // example, 450 of 900 gives 180 degrees.
        canvas.drawArc(mRectF, -90, (float) mProgress / mMaxProgress * 360, false, mProgressPaint);
    }


    /**
     * Returns the scaled value in ticks, not the seconds passed to setMaxProgress.
     */
    public int getMaxProgress() {
        return mMaxProgress;
    }

    /**
     * Takes seconds; 30 becomes 300 ticks of 100 ms. It does not restart a countdown that is
     * already running.
     */
    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress * 10;
    }

    /**
     * Must be called on the UI thread, because it uses invalidate; setProgressNotInUiThread uses
     * postInvalidate for other threads.
     */
    public void setProgress(int progress) {
        this.mProgress = progress;
        invalidate();
    }

    public void setProgressNotInUiThread(int progress) {
        this.mProgress = progress;
        this.postInvalidate();
    }

    public interface Onfinish {
        public void onfinish();
    }

    public String getmTxtHint1() {
        return mTxtHint1;
    }

    public void setmTxtHint1(String mTxtHint1) {
        this.mTxtHint1 = mTxtHint1;
    }

    public String getmTxtHint2() {
        return mTxtHint2;
    }

    public void setmTxtHint2(String mTxtHint2) {
        this.mTxtHint2 = mTxtHint2;
    }

    private Handler mHandler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // Each tick draws the current value, then increments it. Once the value reaches
            // mMaxProgress, no further tick is posted and the listener fires once.
            setProgress(mProgress);
            mProgress++;
            if (mProgress < mMaxProgress) {
                mHandler.postDelayed(runnable, 100);
            } else {
                System.out.println("onfinish");

                if (onfinish != null) {
                    onfinish.onfinish();
                }
            }

        }
    };

    public void startTimeRun() {

        if (mHandler != null) {
            // Any pending tick is removed first, so repeated calls do not stack several runnables
            // and speed up the count.
            mHandler.removeCallbacks(runnable);
            mProgress = 0;
            mHandler.post(runnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown so no ticks run while the view is detached; onfinish is then not
        // called.
        mHandler.removeCallbacks(runnable);
    }

}
