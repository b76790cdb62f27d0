/*
 * Prize wheel compound view. Every constructor inflates the same layout into itself and starts the
 * background frame animation. startAnim spins the wheel image once to a target angle, slowing over
 * 7 seconds and holding the final pose. startAnim2 plays a linear spin loaded from an animation
 * resource. Clicks on the pointer and close images go to one shared listener, which can tell them
 * apart using returnID and zhizhenID.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixravel.xblive.R;

/**
 * 大转盘布局
 */
public class LuckyPanView extends RelativeLayout {
    private ImageView mImageViewBG;
    private ImageView mImageViewReturn;
    private ImageView mImageViewZhiZhen;
    private ImageView mImageViewPan;
    private Context mContext;
    private RotateAnimation mAnimation;
    private android.view.animation.Animation mAnimation2;
    private AnimationDrawable animationDrawable;

    /**
     * Public so a shared click listener can compare the clicked view's id against these values.
     */
    public static final int returnID = R.id.guanbi;
    public static final int zhizhenID = R.id.luckypan_zhuanzhen;

    /**
     * Non-final public statics, so any class can change them at run time.
     */
    public static float TEN = 3780f;
    public static float FIFTEEN = 3690f;
    public static float Five = 3870f;
    public static float TWO= 3600f;

    public LuckyPanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView(mContext);
    }

    public LuckyPanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(mContext);
    }

    public LuckyPanView(Context context) {
        super(context);
        mContext = context;
        initView(mContext);
    }

    private void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.luckypanview, this);

        mImageViewBG = (ImageView) findViewById(R.id.luckypan_bg);
        mImageViewReturn = (ImageView) findViewById(R.id.guanbi);
        mImageViewPan = (ImageView) findViewById(R.id.luckypan_pan);
        mImageViewZhiZhen = (ImageView) findViewById(R.id.luckypan_zhuanzhen);
        mImageViewBG.setImageResource(R.drawable.luckypan_bg_amin);
        animationDrawable = (AnimationDrawable) mImageViewBG.getDrawable();
        animationDrawable.start();
    }

    //转盘旋转动画
    public void startAnim(float toDegrees, final Animation.AnimationListener amimlistener) {
        // Clearing first stops any running spin, such as the startAnim2 one, before the new
        // animation replaces it.
        mImageViewPan.clearAnimation();
        //旋转幅度
        mAnimation = new RotateAnimation(0f, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        //转盘旋转时间
        mAnimation.setDuration(7000);
        // Keeps the wheel at its final angle after the animation ends, instead of snapping back.
        mAnimation.setFillAfter(true);
        //延时开始旋转
        mAnimation.setStartOffset(0);
        //设置转盘旋转状态
        mAnimation.setInterpolator(new DecelerateInterpolator());
        mImageViewPan.startAnimation(mAnimation);
        // Attached right after startAnimation; the animation begins on a later frame, so the
        // listener is in place before its callbacks fire.
        mAnimation.setAnimationListener(amimlistener);
    }

    public void startAnim2() {
        mAnimation2 = AnimationUtils.loadAnimation(mContext, R.anim.unlimluckypan);
        LinearInterpolator lin = new LinearInterpolator();
        // The linear interpolator replaces whatever the resource sets, so the spin runs at a
        // constant speed.
        mAnimation2.setInterpolator(lin);
        mImageViewPan.startAnimation(mAnimation2);
    }

    /**
     * Both images get the same listener, which has to branch on the view id.
     */
    public void setListener(View.OnClickListener listener) {

        mImageViewZhiZhen.setOnClickListener(listener);
        mImageViewReturn.setOnClickListener(listener);
    }

    /**
     * Only the pointer is disabled; the close image stays clickable, and nothing here enables the
     * pointer again.
     */
    public void setClickEnabled(){
        mImageViewZhiZhen.setEnabled(false);
    }
}
