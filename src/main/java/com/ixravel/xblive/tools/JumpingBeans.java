/*
 * Appends three dots to a TextView's text and makes each dot bob up and down through its own span.
 * build copies the current text into a SpannableStringBuilder, gives each dot a span with a
 * staggered start delay, and sets the text back. Each span creates its animator the first time the
 * text is measured. It shifts the baseline by the animated value and invalidates the view on every
 * frame. When the view is attached or detached, the animator is restarted or cancelled.
 */
package com.ixravel.xblive.tools;

import android.animation.ValueAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * 在 TextView 文字后追加三个依次跳动的点
 */
public class JumpingBeans {
    private static final int LOOP_DURATION = 1300;

    private JumpingBeans() {
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    public static class Builder {
        private final TextView textView;
        private boolean dots;

        Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder appendJumpingDots() {
            dots = true;
            return this;
        }

        public JumpingBeans build() {
            if (dots) {
                SpannableStringBuilder text = new SpannableStringBuilder(textView.getText());
                int start = text.length();
                text.append("...");
                for (int i = 0; i < 3; i++) {
                    // LOOP_DURATION / 6 is 216 in integer arithmetic, so the dots start at 0, 216
                    // and 432 ms. Each span covers exactly one dot character.
                    text.setSpan(new JumpingBeanSpan(textView, LOOP_DURATION / 6 * i), start + i, start + i + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setText(text);
            }
            return new JumpingBeans();
        }
    }

    private static class JumpingBeanSpan extends SuperscriptSpan implements ValueAnimator.AnimatorUpdateListener {
        private final TextView textView;
        private final int delay;
        private int shift;
        private ValueAnimator animator;

        JumpingBeanSpan(TextView textView, int delay) {
            this.textView = textView;
            this.delay = delay;
            textView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (animator != null && !animator.isStarted()) {
                        animator.start();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (animator != null) {
                        animator.cancel();
                    }
                }
            });
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            if (animator == null) {
                // The animator is created here because the ascent is first known from this paint.
                // Ascent is negative, so the dot rises by half of it and comes back. Four values
                // split the loop into three equal thirds, and in the last third the dot rests at
                // 0.
                animator = ValueAnimator.ofInt(0, (int) (tp.ascent() / 2), 0, 0);
                animator.setDuration(LOOP_DURATION);
                animator.setStartDelay(delay);
                animator.setInterpolator(new LinearInterpolator());
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.addUpdateListener(this);
                animator.start();
            }
            // Both measuring and drawing apply the current shift, so layout and rendering agree.
            tp.baselineShift = shift;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.baselineShift = shift;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            shift = (Integer) animation.getAnimatedValue();
            textView.invalidate();
        }
    }
}
