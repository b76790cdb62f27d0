/*
 * Draws rising star bubbles that drift sideways, grow and fade, redrawing each frame. The owner
 * must run run() on its own thread: it adds one bubble every createTime ms, up to 10, until the
 * view is detached. onDraw moves every bubble, removes those that reach the top or the side edges,
 * and calls invalidate to keep the frames going. The bubble list is shared by both threads through
 * the synchronized onDraw and addBubble, iStop pauses new bubbles, and isDetached ends the loop.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixravel.xblive.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BubbleLayout extends View implements Runnable {

    private Bitmap bitmap;
    private Paint paint;
    private List<Bubble> bubbles = new ArrayList<Bubble>();
    private Random random = new Random();
    /**
     * Cap on live bubbles; addBubble skips creation once this many exist.
     */
    private static final int MAX_BUBBLE = 10;
    private int height;
    private int width;
    private int mHeight = 0;
    private int mWidth = 0;
    /**
     * Pause in milliseconds between new bubbles; run() reads it on every pass, so a change applies
     * from the next pause.
     */
    private int createTime = 1 * 1000;
    private Matrix mMatrix;
    /**
     * Both flags are written on the UI thread and read by the run() thread.
     */
    private volatile boolean isDetached = false;
    private volatile boolean iStop = false;

    public BubbleLayout(Context context) {
        super(context);
        initBitmap();
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmap();
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBitmap();
    }

    /**
     * 设置创建时间,默认1000ms
     *
     * @param createTime 单位毫秒
     */
    public void setCreateTime(int createTime) {
        // A new value takes effect on the run() thread's next sleep.
        this.createTime = createTime;
    }

    /**
     * Also run again on reattach, because detaching sets the bitmap, matrix and paint to null.
     */
    private void initBitmap() {
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.charm_star);
        mMatrix = new Matrix();
        mHeight = bitmap.getHeight();
        mWidth = bitmap.getWidth();
        paint = new Paint();
        paint.reset();
        paint.setColor(0x669999);
    }

    /**
     * Only stops new bubbles; those already shown keep moving until they leave.
     */
    public void stop() {
        iStop = true;
    }

    public void restart() {
        iStop = false;
    }

    /**
     * Iterates over a copy, so the bubbles can be removed from the real list mid-loop.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Bubble> temp = new ArrayList<Bubble>(bubbles);
        for (Bubble b : temp) {
            // A bubble whose next upward step would reach y 0 is dropped.
            if ((b.getY() - b.getSpeedY()) <= 0) {
                bubbles.remove(b);
                continue;
            }
            // Bubbles within one radius of the left or right edge are dropped.
            if ((b.getX() - b.getRadius()) <= 0) {
                bubbles.remove(b);
                continue;
            }
            if ((b.getX() + b.getRadius()) >= width) {
                bubbles.remove(b);
                continue;
            }
            int index = bubbles.indexOf(b);
            // Keeps x between radius and width minus radius; for example at width 200, x 100 and
            // speedX 0.6, x becomes 100.6.
            if (b.getX() + b.getSpeedX() <= b.getRadius()) {
                b.setX(b.getRadius());
            } else if (b.getX() + b.getSpeedX() >= width - b.getRadius()) {
                b.setX(width - b.getRadius());
            } else {
                b.setX(b.getX() + b.getSpeedX());
            }
            // Screen y grows downward, so subtracting speedY moves the bubble up.
            b.setY(b.getY() - b.getSpeedY());

            // Grows the bubble's width by 1 each frame until it reaches the smaller bitmap side.
            if (b.getWidth() < bitmap.getWidth() && b.getWidth() < bitmap.getHeight()) {
                b.setWidth(b.getWidth() + 1);
            }
            // getAlpha also lowers the stored alpha by one once the bubble is in the top half.
            paint.setAlpha(b.getAlpha());
            bubbles.set(index, b);
            canvas.save();
            // The clip uses the unscaled bitmap size at the bubble's corner, so the scaled copy,
            // which is never larger, fits inside it.
            canvas.clipRect(b.x, b.y, b.x + mWidth, b.y + mHeight);
            canvas.drawBitmap(setScale(b.getScale()), b.x, b.y, paint);
            canvas.restore();
        }
        // Asks for another frame at once, which keeps the animation running while the view is
        // shown.
        invalidate();
    }

    /**
     * Builds a new scaled copy of the star on every call, which is once per bubble per frame.
     */
    public Bitmap setScale(float scale) {
        mMatrix.reset();
        mMatrix.postScale(scale, scale); //长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap, 0, 0, mWidth, mHeight, mMatrix, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(widthMeasureSpec));
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attached again after a detach: undoes what the detach and the end of run() did. The
        // owner runs run() again.
        if (isDetached) {
            initBitmap();
            bubbles = new ArrayList<Bubble>();
            random = new Random();
            iStop = false;
            isDetached = false;
        }
    }

    /**
     * Setting isDetached ends the run() loop, which then clears the list.
     */
    @Override
    protected void onDetachedFromWindow() {
        iStop = true;
        isDetached = true;
        bitmap = null;
        mMatrix = null;
        paint = null;
        super.onDetachedFromWindow();
    }

    /**
     * Meant to run on a background thread; it returns only after the view is detached.
     */
    @Override
    public void run() {
        while (!isDetached) {
            // While stopped, this pass neither sleeps nor adds a bubble.
            if (!iStop) {
                try {
                    Thread.sleep(createTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                addBubble();
            }
        }
        // Runs once the loop ends; onAttachedToWindow builds a new list and Random if the view
        // comes back.
        bubbles.clear();
        bubbles = null;
        random = null;
    }

    public void click() {
        if (!iStop) {

        }
    }

    private synchronized void addBubble() {
        if (bubbles.size() < MAX_BUBBLE)
            bubbles.add(createBubble());
    }

    private Bubble createBubble() {
        Bubble b = new Bubble();
        // nextInt(30) with 0 rejected gives a radius from 1 to 29.
        int radius = random.nextInt(30);
        while (radius == 0) {
            radius = random.nextInt(30);
        }
        // Draws again until the value is at least 1, giving an upward speed from 1 up to 5 per
        // frame.
        float speedY = (random.nextFloat()) * 5;
        while (speedY < 1) {
            speedY = (random.nextFloat()) * 5;
        }
        b.setRadius(radius);
        b.setSpeedY(speedY);
        b.setAlpha(255);
        // Each bubble starts at the bottom centre of the view.
        b.setX(width / 2);
        b.setY(height);
        // A nonzero value from -0.5 to 0.5, doubled, gives a sideways drift between -1 and 1 per
        // frame.
        float speedX = random.nextFloat() - 0.5f;
        while (speedX == 0) {
            speedX = random.nextFloat() - 0.5f;
        }
        b.setSpeedX(speedX * 2);
        return b;
    }

    /**
     * Per-bubble motion state; it reads the enclosing view's height to decide when fading starts.
     */
    private class Bubble {
        public static final int MAX_HEART_WIDTH = 20;
        private float radius;
        private float x;
        private float y;
        private float speedY;
        private float speedX;
        private float scale = 0.01f;
        private int Alpha;
        private int width = 1;

        /**
         * Each call adds 0.01, starting from 0.01, so the star grows for about 80 frames and then
         * stays at 0.8.
         */
        public float getScale() {
            if (scale > 0.8f) {
                return 0.8f;
            }
            scale += 0.01;
            return scale;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        // 上半部分逐帧淡出，返回递减前的值
        public int getAlpha() {
            if (y < height / 2) {
                if (Alpha > 0) {
                    return Alpha--;
                }
            }
            return Alpha;
        }

        public void setAlpha(int alpha) {
            Alpha = alpha;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public float getRadius() {
            return radius;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public float getSpeedY() {
            return speedY;
        }

        public void setSpeedY(float speed) {
            this.speedY = speed;
        }

        public float getSpeedX() {
            return speedX;
        }

        public void setSpeedX(float speedX) {
            this.speedX = speedX;
        }
    }

    /**
     * GONE pauses new bubbles; any other visibility, INVISIBLE included, resumes them.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (View.GONE == visibility) {
            stop();
        } else {
            restart();
        }
    }
}
