/*
 * Draws a group of dice images on a canvas, one for each value in an int array, placing them
 * either in a fixed three-dice layout or at random spots. Callers pass the values to
 * resetViewByDiceBean or setNormalLocation, and both rebuild mDiceBeanList. onDraw then walks that
 * list, decodes the face image for each value and draws it, turned by a random angle when the
 * entry asks for rotation. Layout sizes come from init, which reads the face-1 image's size and
 * starts with a 100dp square area, and from onSizeChanged, which replaces that area with the real
 * view size. The shared Random has a fixed seed, so positions and angles come in the same order
 * for each new view.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.DiceBean;
import com.ixravel.xblive.tools.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameView extends View {

    /**
     * Dice to draw, in drawing order. Each setExecptionLocation or setNormalLocation call clears
     * the list and fills it again.
     */
    private List<DiceBean> mDiceBeanList = new ArrayList<DiceBean>();
    private int diceSetW;
    private int diceSetH;
    /**
     * Radius of the circle the dice must stay inside. It is 50dp by default and becomes width / 2
     * once the view is sized.
     */
    private int diceSetLenght;

    private int diceW;
    private int diceH;

    /**
     * Half the diagonal of a die image, used as the die's radius for spacing and for the circle
     * check.
     */
    private int diceLenght;

    public GameView(Context context) {
        super(context);
        init();
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        diceSetW = width;
        diceSetH = height;
        // The radius follows the width only, so the height does not limit the circle.
        diceSetLenght = width / 2;
    }

    /**
     * Fixed seed: every GameView produces the same sequence of positions and angles.
     */
    private Random random = new Random(25);

    private void init() {
        diceSetW = Test.dip2px(getContext(), 100);
        diceSetH = Test.dip2px(getContext(), 100);
        diceSetLenght = diceSetH / 2;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Face 1 is decoded here so its size can be read from options.outWidth and outHeight, and
        // that size is used in the layout for every face.
        options.inJustDecodeBounds = false;

        BitmapFactory.decodeResource(getResources(),
                R.drawable.toubao_2d_1, options);

        diceH = options.outHeight;
        diceW = options.outWidth;

        // Integer example for a 60x60 image: (30*60/2) + (30*60/2) = 1800, and sqrt gives 42.
        diceLenght = (int) Math.sqrt((options.outWidth / 2) * options.outWidth / 2 + (options.outHeight / 2) * options.outHeight / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // One matrix is shared by all dice. drawdice calls setRotate, which replaces the previous
        // angle rather than adding to it.
        Matrix matrix = new Matrix();

        for (DiceBean diceBean : mDiceBeanList) {

            drawdice(canvas, matrix, diceBean);

        }
    }

    private void drawdice(Canvas canvas, Matrix matrix,
                          DiceBean diceBean) {

        // A new random angle is picked on every draw, so a rotating die turns again each time the
        // view redraws.
        matrix.setRotate(random.nextInt(360));
        // Values outside 1 to 6 reach the default branch and keep this face-6 image.
        int resId = R.drawable.toubao_2d_6;
        switch (diceBean.getValue()) {
            case 1:
                resId = R.drawable.toubao_2d_1;
                break;
            case 2:
                resId = R.drawable.toubao_2d_2;
                break;
            case 3:
                resId = R.drawable.toubao_2d_3;
                break;
            case 4:
                resId = R.drawable.toubao_2d_4;
                break;
            case 5:
                resId = R.drawable.toubao_2d_5;
                break;
            case 6:
                resId = R.drawable.toubao_2d_6;
                break;

            default:
                break;
        }

        final Bitmap b = BitmapFactory.decodeResource(getResources(),
                resId);
        Bitmap rotateBmp = null;

        // The rotated copy grows to the bounding box of the turned image, but its top-left corner
        // is still placed at getX and getY.
        if (diceBean.isRotate()) {
            rotateBmp = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                    b.getHeight(), matrix, false);
        } else {
            rotateBmp = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                    b.getHeight());
        }
        canvas.save();
        // 绘制旋转后的图像
        canvas.drawBitmap(rotateBmp, diceBean.getX(),
                diceBean.getY(), new Paint());
        canvas.restore();
    }

    private BitmapFactory.Options options = new BitmapFactory.Options();


    /**
     * Uses only array[0..2], so the array must hold at least three values; then requests a redraw.
     */
    public void resetViewByDiceBean(int[] array) {
        setExecptionLocation(array);

        invalidate();
    }

    public void setExecptionLocation(int[] array) {
        mDiceBeanList.clear();
        // Example with a 300x300 area and diceLenght 42: die 1 goes to (66,150), die 2 to (129,87)
        // and die 3 to (150,150), and all three are marked to rotate.
        mDiceBeanList.add(new DiceBean(diceSetW / 2 - diceLenght - diceLenght,
                diceSetH / 2 - diceLenght + diceLenght, array[0], diceLenght, true));
        mDiceBeanList.add(new DiceBean(diceSetW / 2 - diceLenght / 2, diceSetH
                / 2 - diceLenght / 2 - diceLenght, array[1], diceLenght,
                true));
        mDiceBeanList.add(new DiceBean(diceSetW / 2 - diceLenght + diceLenght,
                diceSetH / 2 - diceLenght + diceLenght, array[2], diceLenght,
                true));
    }

    /**
     * Places one die per array value at a random spot that avoids placed dice and stays inside the
     * circle. It does not call invalidate, so the new layout shows on the next redraw.
     */
    public void setNormalLocation(int[] array) {
        mDiceBeanList.clear();
        // Counts attempts across all dice, not per dice.
        int processNum = 0;
        for (int p : array) {
            DiceBean tempDiceBean = new DiceBean();
            tempDiceBean.setValue(p);
            tempDiceBean.setLenght(diceLenght);
            // Keeps trying random spots until one passes both checks or the attempt limit is hit.
            while (true) {
                resetLocation(tempDiceBean);

                // too many attempts: keep this position as it is
                if (processNum++ > 2000) {
                    // Once the shared count passes 2000, this die and every later die are added
                    // after a single try, even if they overlap or lie outside the circle.
                    mDiceBeanList.add(tempDiceBean);
                    break;
                }

                if (checkOverlap(tempDiceBean)) continue;
                if (checkOverCircle(tempDiceBean)) continue;
                mDiceBeanList.add(tempDiceBean);
                break;
            }
        }
        Log.d("TAG ----->processNum :", "TAG ----->processNum :" + processNum);
    }

    /**
     * check whether the dice reaches outside the safe circle.
     */
    private boolean checkOverCircle(DiceBean diceBean) {

        // Distance from the image centre to the area centre. It uses the image size, while the
        // die's reach comes from its stored length.
        int dx = Math.abs(diceBean.getX() + (diceW / 2) - diceSetW / 2);
        int dy = Math.abs(diceBean.getY() + (diceH / 2) - diceSetH / 2);

        int beandlenght = (int) Math.sqrt(dx * dx + dy * dy);

        // Example with area radius 150 and die length 42: centre distances up to 88 pass, because
        // 88 + 42 = 130 is not above 150 - 20.
        return (beandlenght + diceBean.getLenght()) > (diceSetLenght - 20);
    }

    private void resetLocation(DiceBean diceBean) {
        // The bound leaves half a die's width and height at the right and bottom. Random.nextInt
        // throws if the bound is 0 or less.
        diceBean.setX(random.nextInt(diceSetW - diceW / 2));
        diceBean.setY(random.nextInt(diceSetH - diceH / 2));
    }

    /**
     * check that have overlapping part.
     *
     * @return true if the target overlaps a placed dice
     */
    private boolean checkOverlap(DiceBean targetDiceBean) {
        // Compares only against dice already added in the current placement pass.
        // DiceBean.isOverlap decides what counts as an overlap.
        for (DiceBean diceBean : mDiceBeanList) {

            if (diceBean.isOverlap(targetDiceBean)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

}
