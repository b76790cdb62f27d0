/*
 * Plays a one-shot treasure-chest reward sequence in a full-screen dialog that cannot be
 * cancelled. show loads the gift image and count, starts the first animator set and then displays
 * the dialog. From there each stage's listener starts the next stage when it ends: the chest pops
 * in, the gift pops in and bobs, the chest shrinks away, and the gift slides down and fades. The
 * last stage dismisses the dialog, and with these durations the whole run takes about 5000 ms (500
 * + 500 + 3000 + 500 + 500).
 */
package com.ixravel.xblive.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.ixravel.xblive.R;
import com.ixravel.xblive.tools.imageloader.ImageLoader;
import com.ixravel.xblive.view.support.PercentRelativeLayout;

public class ShareChestsView extends Dialog {

    private View mContentView;
    private ImageView mImageViewBox;
    private View mGiftView;
    private ImageView mImageViewGift;
    private TextView mTextViewCount;

    private AnimatorSet animatorSet;
    private AnimatorSet giftAnimatiorSet;
    private AnimatorSet boxShowAnimatiorSet;
    private AnimatorSet boxDissmissAnimatiorSet;
    private AnimatorSet giftShowAnimatiorSet;
    private AnimatorSet giftDissmissAnimatiorSet;

    /**
     * Uses the dialdlg theme; initView adds the content view at full-screen size.
     */
    public ShareChestsView(Context context) {
        super(context, R.style.dialdlg);
        initView(context);
    }

    protected ShareChestsView(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with a null parent, so the root's size comes from the MATCH_PARENT params
        // passed to addContentView below.
        mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_sharechests, null);
        // With cancel off, the back key cannot close the dialog part-way, so the dialog closes
        // through the dismiss() at the end of the gift dismiss stage.
        setCancelable(false);
        addContentView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mImageViewBox = (ImageView) mContentView.findViewById(R.id.box);
        mImageViewGift = (ImageView) mContentView.findViewById(R.id.gift);
        mTextViewCount = (TextView) mContentView.findViewById(R.id.gift_count);
        mGiftView = mContentView.findViewById(R.id.gift_layout);
        // Replaces the gift image's inflated layout params with a fixed width of 500 and height of
        // 400.
        RelativeLayout.LayoutParams p = new PercentRelativeLayout.LayoutParams(500,400);
        mImageViewGift.setLayoutParams(p);

        // refreshData fills in the count text, but it stays hidden because nothing in this class
        // makes it visible again.
        mTextViewCount.setVisibility(View.GONE);

        // Must run after the view lookups above, because each ObjectAnimator is bound to its
        // target view when it is created.
        initAnimation();
    }

    /**
     * Listeners are attached once here, so every later show reuses the same chained stages.
     */
    private void initAnimation() {

        animatorSet = new AnimatorSet();
        giftAnimatiorSet = new AnimatorSet();
        boxShowAnimatiorSet = new AnimatorSet();
        boxDissmissAnimatiorSet = new AnimatorSet();
        giftShowAnimatiorSet = new AnimatorSet();
        giftDissmissAnimatiorSet = new AnimatorSet();

        boxShowAnimatiorSet.addListener(new BoxShowAnimationListener());
        giftShowAnimatiorSet.addListener(new GiftShowAnimatiorListener());
        boxDissmissAnimatiorSet.addListener(new BoxDissmissAnimationListener());
        giftDissmissAnimatiorSet.addListener(new GiftDissmissAnimatiorListener());

        // Chest entrance: it fades in, rises 200 px into place and grows from zero scale, with all
        // four animators running together for 500 ms.
        boxShowAnimatiorSet
                .play(ObjectAnimator.ofFloat(mImageViewBox,"alpha",0F,1F).setDuration(500))
                .with(ObjectAnimator.ofFloat(mImageViewBox,"translationY",200F,0F).setDuration(500))
                .with(ObjectAnimator.ofFloat(mImageViewBox,"scaleX",0F,1F).setDuration(500))
                .with(ObjectAnimator.ofFloat(mImageViewBox,"scaleY",0F,1F).setDuration(500));

        boxDissmissAnimatiorSet
                .play(ObjectAnimator.ofFloat(mImageViewBox,"alpha",1F,0F).setDuration(500))
                .with(ObjectAnimator.ofFloat(mImageViewBox,"translationY",0F,200F).setDuration(500))
                .with(ObjectAnimator.ofFloat(mImageViewBox,"scaleX",1F,0F).setDuration(500))
                .with(ObjectAnimator.ofFloat(mImageViewBox,"scaleY",1F,0F).setDuration(500));

        // Gift entrance: a 500 ms fade-and-grow, then, because of before(), a 3000 ms bob that
        // goes up 50 px and back twice (0, -50, 0, -50, 0).
        giftShowAnimatiorSet
                .play(ObjectAnimator.ofFloat(mGiftView,"alpha",0F,1F).setDuration(500))
                .with(ObjectAnimator.ofFloat(mGiftView,"scaleX",0F,1F).setDuration(500))
                .with(ObjectAnimator.ofFloat(mGiftView,"scaleY",0F,1F).setDuration(500))
                .before(ObjectAnimator.ofFloat(mGiftView,"translationY",0F,-50F,0F,-50F,0F).setDuration(3000));

        // Gift exit: it drops 200 px while fading out over 500 ms; the gift show listener resets
        // translationY to 0 on the next run.
        giftDissmissAnimatiorSet
                .play(ObjectAnimator.ofFloat(mGiftView,"translationY",0F,200F).setDuration(500))
                .with(ObjectAnimator.ofFloat(mGiftView,"alpha",1F,0F).setDuration(500));
    }


    /**
     * The image and count are set first, then the chest stage starts, then the window is shown;
     * the remaining stages run on their own through the listeners.
     */
    public void show(String url, int count) {
        refreshData(url, count);
        startAnimation();
        super.show();
    }

    private void refreshData(String url, int count) {
        ImageLoader.getInstance().displayImageNoCache(getContext(), url, mImageViewGift);
        mTextViewCount.setText(count + "");
    }

    private void startAnimation() {
        boxShowAnimatiorSet.start();
    }

    class BoxShowAnimationListener implements Animator.AnimatorListener{

        @Override
        public void onAnimationStart(Animator animation) {
            // Sets the first chest drawable and shows the chest again after the INVISIBLE left by
            // a previous run's box dismiss stage.
            mImageViewBox.setImageResource(R.drawable.baoxiang11);
            mImageViewBox.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // When the entrance finishes, it swaps in the second chest drawable and hands off to
            // the gift stage.
            mImageViewBox.setImageResource(R.drawable.baoxiang12);
            giftShowAnimatiorSet.start();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    class GiftShowAnimatiorListener implements Animator.AnimatorListener{

        @Override
        public void onAnimationStart(Animator animation) {
            // Restores visibility and offset that the gift dismiss stage left on the previous run.
            ViewHelper.setTranslationY(mGiftView, 0F);
            mGiftView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            boxDissmissAnimatiorSet.start();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    class BoxDissmissAnimationListener implements Animator.AnimatorListener{

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Hidden once it has shrunk to zero; the next box show makes it visible again.
            mImageViewBox.setVisibility(View.INVISIBLE);
            giftDissmissAnimatiorSet.start();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    class GiftDissmissAnimatiorListener implements Animator.AnimatorListener{

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Hides the gift and closes the dialog; a later show() replays every stage from the
            // chest entrance.
            mGiftView.setVisibility(View.INVISIBLE);
            dismiss();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

}
