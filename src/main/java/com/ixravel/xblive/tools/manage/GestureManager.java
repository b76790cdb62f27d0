/*
 * Turns horizontal swipes on a touch surface into hide and show actions for a view, and reports
 * single taps. Callers pass each MotionEvent to onTouchEvent, which feeds an Android
 * GestureDetector. Its listener resets the drag distance on touch down and records it on each
 * scroll. On finger up, backToView compares that distance with a quarter of the screen width. The
 * scroll field holds whether the view is shown (0) or hidden (minus the screen width), and isClean
 * blocks single-tap callbacks while the view is hidden. ScrollxRunable animates a view's
 * horizontal scroll in fixed steps.
 */
package com.ixravel.xblive.tools.manage;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ixravel.xblive.tools.DisplayUtil;

import java.lang.ref.WeakReference;

public class GestureManager {

    private GestureDetector mGesture = null;
    /**
     * Computed once when the class loads; on a 1080-pixel-wide screen a drag must cover at least
     * 270 pixels.
     */
    private static final int FLING_MIN_DISTANCE = DisplayUtil.getScreenWidth() / 4;
    private View scrollView;
    /**
     * 0 while the view is shown, set to minus the screen width after a rightward swipe hides it.
     */
    private int scroll = 0;
    /**
     * Horizontal drag of the current gesture, start x minus current x: negative when the finger
     * moves right, positive when it moves left.
     */
    private int distance = 0;
    private boolean isClean = false;

    public GestureManager(Context context, View scrollView) {
        this.scrollView = scrollView;
        mGesture = new GestureDetector(context, new GestureListener());
    }


    public interface GestureCallBack {
        void onSingleUp();

        void toLeft();

        void toRight();

    }


    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            Log.i("TEST", "onDown");
            // Resetting here keeps a plain tap from reusing the previous gesture's drag distance
            // at finger up.
            distance = 0;
            return super.onDown(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.i("TEST", "onLongPress");
            super.onLongPress(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.i("TEST", "onDoubleTap");
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.i("TEST", "onSingleTapUp");
            // Suppressed while the view is hidden, so a tap in that state does not reach the
            // callback.
            if (callBack != null && !isClean)
                callBack.onSingleUp();
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // Measured from the down event rather than summed from distanceX, so the last scroll
            // event holds the whole drag.
            distance = (int) (e1.getX() - e2.getX());
            if (scroll == 0 && distance < 0) {
            } else if (scroll == 0 && distance > 0) {

            }


            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    // Decides on finger up whether the horizontal drag was long enough to hide or show the view
    private void backToView(int distance) {
        // Passes when the view is shown and the drag went right, or when it is hidden (scroll
        // below zero) and the drag went left; other combinations are ignored. Example: with width
        // 1080 and scroll 0, a 300-pixel move to the right gives distance -300, and since 300 ≥
        // 270 the view is hidden.
        if ((scroll != 0 || distance < 0) && (scroll >= 0 || distance > 0)) {
            if (-distance >= FLING_MIN_DISTANCE) {
                System.out.println("向右滑动");
                // scroll changes even without a callback, but isClean and the view's visibility
                // change only when one is set.
                scroll = -DisplayUtil.getScreenWidth();
                if (callBack != null) {
                    callBack.toRight();
                    isClean = true;
                    scrollView.setVisibility(View.GONE);
                }
            } else if (distance >= FLING_MIN_DISTANCE) {
                System.out.println("向左滑动");
                scroll = 0;
                if (callBack != null) {
                    callBack.toLeft();
                    isClean = false;
                    scrollView.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Moves a view from a starting scroll x to the target scroll in 30-pixel steps every 10 ms. It
     * holds the view weakly, so if the view has been collected the run does nothing.
     */
    static class ScrollxRunable implements Runnable {
        private WeakReference<View> reference;
        private int distance;
        private int scroll;
        private int currentScrollX;
        private boolean isleft;

        public ScrollxRunable(int distance, int scroll, View controler) {
            reference = new WeakReference<View>(controler);
            this.distance = distance;
            this.scroll = scroll;
            // A rightward drag starts from the drag value itself; a leftward drag starts from
            // minus the screen width plus the drag, e.g. 1080 wide and 300 gives -780.
            if (distance <= 0)
                currentScrollX = distance;
            else
                currentScrollX = -DisplayUtil.getScreenWidth() + distance;
            // A target of 0 means stepping upward toward it; any other target steps downward.
            if (scroll == 0)
                isleft = true;
            else
                isleft = false;
        }

        private int stepScrollX() {
            if (isleft) {
                return currentScrollX += 30;
            } else {
                return currentScrollX -= 30;
            }
        }

        /**
         * Stays true until currentScrollX reaches or passes the target from its direction of
         * travel.
         */
        private boolean hasScrollLeft() {
            if (isleft) {
                if (currentScrollX >= scroll)
                    return false;
            } else if (currentScrollX <= scroll)
                return false;
            return true;

        }

        @Override
        public void run() {
            // Example: target 0 from -300 sets -300, -270 … -30, then ends at 0 after ten 10 ms
            // sleeps, which block whatever thread runs this. An interrupt only prints the stack
            // trace, and the loop goes on.
            View controler = reference.get();
            if (controler != null) {
                controler.setScrollX(scroll);

                while (hasScrollLeft()) {
                    System.out.println("temp:" + currentScrollX);
                    controler.setScrollX(currentScrollX);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    currentScrollX = stepScrollX();
                }
                controler.setScrollX(scroll);

            }
        }
    }


    private GestureCallBack callBack;

    public void setOnGestureCallBack(GestureCallBack callBack) {
        this.callBack = callBack;
    }

    public void onTouchEvent(MotionEvent event) {
        if (mGesture != null) mGesture.onTouchEvent(event);

        // Only finger up commits the gesture, using the distance that onScroll recorded last.
        if (MotionEvent.ACTION_UP == event.getAction()) {
            if (mGesture != null) backToView(distance);
        }
    }


}
