/*
 * Shows a horizontal row of task steps. A StepsViewIndicator draws the bar, and two FrameLayouts
 * above and below it hold text labels placed at the indicator's thumb x positions. Each entry of
 * the labels JSONArray is a JSON string parsed into a DailyTasksStepsModel: its times value is the
 * step's threshold, and its reward string is parsed again for the bottom text. Callers set labels
 * first, then call setCompletedPosition with the current progress and status, then drawView. When
 * the indicator calls onReady, both label rows are built from the same taskRate, status and
 * mCompletedPosition.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.DailyTasksStepsContentModel;
import com.ixravel.xblive.entity.DailyTasksStepsModel;

import java.util.List;

/**
 * Steps View
 *
 */
public class StepsView extends LinearLayout implements StepsViewIndicator.OnDrawListener {

    private StepsViewIndicator mStepsViewIndicator;
    private FrameLayout mLabelsLayout;
    private FrameLayout mLabelsLayoutBottom;
    /**
     * Each element is a JSON string for one step, and the array size is the step count handed to
     * the indicator.
     */
    private JSONArray mLabels;

    private int mProgressColorIndicator = Color.YELLOW; // Progress line color
    private int mLabelColorIndicator = Color.BLACK; // Default upper label text color
    private int mBarColorIndicator = Color.BLACK; // Default line color
    /**
     * Index of the last step whose threshold is reached; upper and lower labels at or before this
     * index are drawn bold.
     */
    private int mCompletedPosition = -1;  // -1 means no step is completed
    /**
     * Suffix for the upper labels; it is concatenated to each threshold, so if it is still null
     * when labels are built, the text shows null after the number.
     */
    private String labelUnit =  null;

    private int taskRate; // Current task progress
    /**
     * The value 2 marks every step as reached, whatever taskRate is.
     */
    private int status;

    // Reward display content
    private String contentExp = "点经验";
    private String contentPoints = "积分";
    private String contentCoin = "聊豆";

    public StepsView(Context context) {
        super(context);
        init();
    }

    public StepsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StepsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this view and keeps references; registering as draw listener is
     * what later leads to onReady and the label drawing.
     */
    private void init() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_steps_view, this);

        mStepsViewIndicator = (StepsViewIndicator) view.findViewById(R.id.steps_indicator_view);
        mStepsViewIndicator.setDrawListener(this);
        mLabelsLayout = (FrameLayout) view.findViewById(R.id.labels_container);
        mLabelsLayoutBottom = (FrameLayout) view.findViewById(R.id.labels_container_bottom);

    }

    public JSONArray getLabels() {
        return mLabels;
    }

    /**
     * Must be called before setCompletedPosition, which only stores its arguments while mLabels is
     * null. A null array throws NullPointerException at size().
     */
    public StepsView setLabels(JSONArray labels) {

        int stepSize = labels.size();
        this.mLabels = labels;
        mStepsViewIndicator.setStepProgress(mLabels);
        mStepsViewIndicator.setStepSize(stepSize);
        return this;
    }

    public int getProgressColorIndicator() {
        return mProgressColorIndicator;
    }

    public StepsView setProgressColorIndicator(int progressColorIndicator) {
        this.mProgressColorIndicator = progressColorIndicator;
        mStepsViewIndicator.setProgressColor(mProgressColorIndicator);
        return this;
    }

    public int getLabelColorIndicator() {
        return mLabelColorIndicator;
    }

    /**
     * Only stored; it becomes the default colour of the upper labels the next time they are built
     * and is not forwarded to the indicator.
     */
    public StepsView setLabelColorIndicator(int labelColorIndicator) {
        this.mLabelColorIndicator = labelColorIndicator;
        return this;
    }

    public int getBarColorIndicator() {
        return mBarColorIndicator;
    }

    public StepsView setBarColorIndicator(int barColorIndicator) {
        this.mBarColorIndicator = barColorIndicator;
        mStepsViewIndicator.setBarColorIndicator(mBarColorIndicator);
        return this;
    }

    public StepsView setExcircleColor(int excircleColor) {
        mStepsViewIndicator.setExcircleColor(excircleColor);
        return this;
    }

    public void setProgressCount(int progressCount) {
        mStepsViewIndicator.setProgressCount(progressCount);
    }

    public int getCompletedPosition() {
        return mCompletedPosition;
    }

    /**
     * Picks the completed index from the progress. Example: thresholds 1, 3, 5 and taskRate 3 give
     * index 1, since the loop keeps the last i whose times is at most taskRate. With taskRate 0 no
     * step is reached, so mCompletedPosition stays as it was (-1 on first use). Status 2 jumps
     * straight to the last index.
     */
    public StepsView setCompletedPosition(int taskRate, int status) {
        this.taskRate = taskRate;
        this.status = status;

        if (mLabels != null) {
            if (status == 2) {
                this.mCompletedPosition = mLabels.size() - 1;
                mStepsViewIndicator.setCompletedPosition(mCompletedPosition, taskRate);
            } else {
                for (int i = 0; i < mLabels.size(); i++) {
                    String task = mLabels.getString(i);
                    DailyTasksStepsModel dailyTasksStepsModel = JSON.parseObject(task, DailyTasksStepsModel.class);
                    int times = dailyTasksStepsModel.getTimes();
                    if (taskRate >= times) {
                        this.mCompletedPosition = i;
                    }
                }
                mStepsViewIndicator.setCompletedPosition(mCompletedPosition, taskRate);
            }
        }
        return this;
    }

    public void setLabelUnit(String labelUnit){
        this.labelUnit = labelUnit;
    }

    /**
     * Checks state and asks the indicator to redraw; the accepted range runs from -1 up to the
     * label count inclusive.
     */
    public void drawView() {

        if (mLabels == null) {
            throw new IllegalArgumentException("labels must not be null.");
        }

        if (mCompletedPosition < -1 || mCompletedPosition > mLabels.size()) {
            throw new IndexOutOfBoundsException(String.format("Index : %s, Size : %s", mCompletedPosition, mLabels.size()));
        }
        mStepsViewIndicator.invalidate();
    }

    /**
     * Called by the indicator through OnDrawListener; label positions come from its thumb x
     * positions at that moment.
     */
    @Override
    public void onReady() {
        drawLabels();
    }

    private void drawLabels() {
        // One x position per thumb; labels index into it with modulo, so extra labels reuse
        // positions from the start.
        List<Float> thumbXPositions = mStepsViewIndicator.getThumbContainerXPosition();

        if (mLabels != null) {
            // Each call adds new TextViews to both containers without removing earlier ones.
            addUpLabels(thumbXPositions);
            addDownLabels(thumbXPositions);
        }
    }

    private void addDownLabels( List<Float> thumbXPositions){
        // Add a reward text label below the progress bar
        int spec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        // Measuring with an UNSPECIFIED spec of zero gives each TextView its natural text width,
        // which is used to centre it on its thumb.
        for (int i = 0; i < mLabels.size(); i++) {

            String task = mLabels.getString(i);
            DailyTasksStepsModel dailyTasksStepsModel = JSON.parseObject(task, DailyTasksStepsModel.class);
            String taskContent = dailyTasksStepsModel.getReward();
            // The reward field is itself a JSON string, so it is parsed a second time.
            DailyTasksStepsContentModel dailyTasksStepsContentModel = JSON.parseObject(taskContent, DailyTasksStepsContentModel.class);
            int times = dailyTasksStepsModel.getTimes();

            int exp = dailyTasksStepsContentModel.getExp();
            int points = dailyTasksStepsContentModel.getPoints();
            String coin = dailyTasksStepsContentModel.getCoin();
            int giftNum = dailyTasksStepsContentModel.getGiftNum();
            String giftName = dailyTasksStepsContentModel.getGiftName();

            StringBuilder sb = new StringBuilder();
            // Reward text is built in order: experience, points, coin, gift. Experience alone
            // appears only when points is zero. When points is non-zero, the experience amount is
            // written first even if it is zero, e.g. exp 0 and points 10 give 0, the experience
            // suffix, 10, then the points suffix.
            if (exp != 0 && points == 0){
                sb.append(exp);
                sb.append(contentExp);
            }

            if (points != 0){
                sb.append(exp);
                sb.append(contentExp);
                sb.append(points);
                sb.append(contentPoints);
            }

            // Coin is a string and is skipped when it is null, empty or the literal text null.
            if (coin!=null && !coin.equals("") && !coin.equals("null")){
                sb.append(coin);
                sb.append(contentCoin);
            }

            if (giftNum != 0){
                sb.append(giftNum);
                sb.append("朵");
                sb.append(giftName);
            }


            TextView textView = new TextView(getContext());
            // Starts grey and switches to the highlight colour when the whole task is done or this
            // step's threshold is reached.
            textView.setTextColor(this.getResources().getColor(R.color.machi_5f5f5f));

            if (status == 2) {
                textView.setTextColor(this.getResources().getColor(R.color.machi_FB499D));
            }

            if (taskRate >= times) {
                textView.setTextColor(this.getResources().getColor(R.color.machi_FB499D));
            }


            textView.setTextSize(10);
            textView.setText(sb.toString());
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.measure(spec, spec);
            int measuredWidth = textView.getMeasuredWidth();

            // Labels other than a clamped last one are centred by subtracting half the width,
            // using integer division, so a 61 px label shifts left by 30.
            float xPosition = thumbXPositions.get(i % thumbXPositions.size());
            // Keep the last label inside the view's width
            if (i == mLabels.size() - 1) {
                float xWidth = xPosition + measuredWidth;
                int width = this.getWidth();
                if (xWidth > width) {
                    float des = xWidth - width;
                    // This works out to getWidth() minus the label width minus half the indicator
                    // padding, so the label is right-aligned. Example: thumb 300, label 60, view
                    // 320 gives xWidth 360 and des 40, so x is 260 minus padding/2.
                    xPosition = xWidth - des - measuredWidth - mStepsViewIndicator.mPadding / 2.0F;

                } else {
                    xPosition -= measuredWidth / 2;
                }
            } else {
                xPosition -= measuredWidth / 2;
            }

            textView.setX(xPosition);

            // Bold marks steps up to and including the completed index.
            if (i <= mCompletedPosition) {
                textView.setTypeface(null, Typeface.BOLD);
            }
            mLabelsLayoutBottom.addView(textView);
        }

    }

    private void addUpLabels(List<Float> thumbXPositions){
        // Add a text label above the progress bar
        int spec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < mLabels.size(); i++) {

            String task = mLabels.getString(i);
            DailyTasksStepsModel dailyTasksStepsModel = JSON.parseObject(task, DailyTasksStepsModel.class);
            int times = dailyTasksStepsModel.getTimes();

            TextView textView = new TextView(getContext());
            textView.setTextColor(mLabelColorIndicator);

            // Upper text shows the threshold with its unit until that threshold is reached, then a
            // fixed completed text in the accent colour.
            String timesStr = times + labelUnit;
            if (status == 2) {
                timesStr = "已完成";
                textView.setTextColor(this.getResources().getColor(R.color.machi_fa9247));
            }
            if (taskRate >= times) {
                timesStr = "已完成";
                textView.setTextColor(this.getResources().getColor(R.color.machi_fa9247));
            }

            textView.setTextSize(10);
            textView.setText(timesStr);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.measure(spec, spec);
            int measuredWidth = textView.getMeasuredWidth();

            float xPosition = thumbXPositions.get(i % thumbXPositions.size());
            // Keep the last label inside the view's width
            if (i == mLabels.size() - 1) {
                int width = this.getWidth();
                float xWidth = xPosition + measuredWidth;
                if (xWidth > width) {
                    float des = xWidth - width;
                    // Same right-edge clamp as the lower labels, so the last upper label ends half
                    // the indicator padding inside the view.
                    xPosition = xWidth - des - measuredWidth - mStepsViewIndicator.mPadding / 2.0F;

                } else {
                    xPosition -= measuredWidth / 2;
                }
            } else {
                xPosition -= measuredWidth / 2;
            }

            textView.setX(xPosition);
            if (i <= mCompletedPosition) {
                textView.setTypeface(null, Typeface.BOLD);
            }
            mLabelsLayout.addView(textView);
        }
    }

}
