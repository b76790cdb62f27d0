/*
 * Draws a whole number as a row of digit bitmaps taken from one of four drawable sets, chosen by
 * style index. Setting a value splits it into digits stored least significant first in a shared
 * list. onDraw decodes them from the end of that list, so the most significant digit lands
 * leftmost. Width defaults to twelve digit widths and height to one digit's height, both read from
 * the first bitmap of the current set, and onMeasure clamps the width to the parent. Style changes
 * reset that width, so the style must be set before any width override.
 */
package com.ixravel.xblive.games.ly.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixravel.xblive.R;

import java.util.ArrayList;
import java.util.List;

public class ImageTextView extends View {

    /**
     * Sets 0 and 1 hold eleven entries: digits 0 to 9 at their own index plus one extra image at
     * index 10. Sets 2 and 3 hold only the ten digits.
     */
    public static final int[] TEXT_RES = new int[]{R.drawable.ly_jiafen_0, R.drawable.ly_jiafen_1, R.drawable.ly_jiafen_2, R.drawable.ly_jiafen_3, R.drawable.ly_jiafen_4,
            R.drawable.ly_jiafen_5, R.drawable.ly_jiafen_6, R.drawable.ly_jiafen_7, R.drawable.ly_jiafen_8, R.drawable.ly_jiafen_9, R.drawable.ly_jiafen_h};
    public static final int[] TEXT_RES1 = new int[]{R.drawable.ly_jianfen_0, R.drawable.ly_jianfen_1, R.drawable.ly_jianfen_2, R.drawable.ly_jianfen_3, R.drawable.ly_jianfen_4,
            R.drawable.ly_jianfen_5, R.drawable.ly_jianfen_6, R.drawable.ly_jianfen_7, R.drawable.ly_jianfen_8, R.drawable.ly_jianfen_9, R.drawable.ly_jianfen_h};
    public static final int[] TEXT_RES2 = new int[]{R.drawable.ph_00, R.drawable.ph_01, R.drawable.ph_02, R.drawable.ph_03, R.drawable.ph_04,
            R.drawable.ph_05, R.drawable.ph_06, R.drawable.ph_07, R.drawable.ph_08, R.drawable.ph_09};
    public static final int[] TEXT_RES3 = new int[]{R.drawable.lydz_kyzje_0, R.drawable.lydz_kyzje_1, R.drawable.lydz_kyzje_2, R.drawable.lydz_kyzje_3, R.drawable.lydz_kyzje_4,
            R.drawable.lydz_kyzje_5, R.drawable.lydz_kyzje_6, R.drawable.lydz_kyzje_7, R.drawable.lydz_kyzje_8, R.drawable.lydz_kyzje_9};
    /**
     * Current drawable set; every index stored in current is looked up here when drawing.
     */
    private int[] res;

    private static final int DEFUALTWIDTH = 12;
    /**
     * Measured width in pixels: twelve digit widths after initBitmapRes, num digit widths after
     * setMaxWidth, or less once onMeasure clamps it.
     */
    private int width;
    private int height;
    private int bitmapWidth;
    private int fatherWidth;
    /**
     * Width the stored entries take at one bitmap width each, used to place the row for CENTER and
     * RIGHT; drawing adds a one-pixel gap per entry beyond this.
     */
    private int textWidth;
    private int Gravity = android.view.Gravity.CENTER;//控制数字显示的样式  位置


    /**
     * Drawable id drawn after the digits, or -1 for none.
     */
    private int footImage = -1;

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ImageTextView(Context context) {
        super(context);
        initView();
    }

    public void setGravity(int Gravity) {
        this.Gravity = Gravity;
    }

    private void initView() {
        res = TEXT_RES;
        initBitmapRes();
    }

    /**
     * A type outside 0 to 3 keeps the current set but still reruns initBitmapRes, which resets
     * width to twelve digit widths and drops any earlier setMaxWidth or clamp.
     */
    public void updateResStyle(int type) {
        switch (type) {
            case 0:
                res = TEXT_RES;
                break;
            case 1:
                res = TEXT_RES1;
                break;
            case 2:
                res = TEXT_RES2;
                break;
            case 3:
                res = TEXT_RES3;
                break;
        }
        initBitmapRes();

    }


    /**
     * Decodes only the first bitmap of the set to size the view, taking its width and height for
     * every image in the set, then recycles it because only the sizes are kept.
     */
    private void initBitmapRes() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), res[0]);
        bitmapWidth = bitmap.getWidth();
        width = bitmapWidth * DEFUALTWIDTH;
        height = bitmap.getHeight();
        bitmap.recycle();
    }

    /**
     * Index 10 is appended after the digits, so it is drawn first, left of the number: 305 gives
     * [5, 0, 3, 10], drawn as image 10, 3, 0, 5, and textWidth becomes four bitmap widths.
     */
    public void setZhengMathText(final long mathAdd) {
        updateResStyle(0);
        setMathText(mathAdd);
        current.add(10);
        textWidth = bitmapWidth * current.size();

    }

    public void setFuMathText(final long mathAdd) {
        updateResStyle(1);
        setMathText(mathAdd);
        current.add(10);
        textWidth = bitmapWidth * current.size();

    }

    /**
     * Appends the digits of value without clearing, least significant first, so 305 adds 5, 0, 3;
     * zero adds a single 0, and a negative value adds nothing.
     */
    public void addMath(long value) {
        if (value == 0) {
            current.add(0);
        }
        while (value > 0) {
            current.add((int) (value % 10));
            value /= 10;
        }
        textWidth = bitmapWidth * current.size();
    }

    List<Integer> current = new ArrayList<>();

    /**
     * Keeps the current style; a negative value leaves the list empty, so onDraw draws nothing.
     */
    public void setMathText(long value) {
        current.clear();
        addMath(value);
        postInvalidate();
    }

    public void addFootImage(int image) {
        footImage = image;
    }

    public void clearFootImage() {
        footImage = -1;
    }

    private Paint mPaint = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap;
        int startx = 0;
        if (current.size() > 0) {
            if (Gravity == android.view.Gravity.LEFT) {
                startx = 0;
            } else if (Gravity == android.view.Gravity.CENTER) {
                // With width 240 from twelve 20-pixel digits and four entries, textWidth is 80 and
                // drawing starts at 80. Any other gravity value, including combined flags, starts
                // at 0.
                startx = (width - textWidth) / 2;
            } else if (Gravity == android.view.Gravity.RIGHT) {
                startx = width - textWidth - 10;
            }

            // 数字按低位在前存储，倒序绘制
            for (int i = current.size() - 1; i >= 0; i--) {
                // Advancing by each bitmap's own width plus one pixel makes the row wider than
                // textWidth by one pixel per entry.
                bitmap = BitmapFactory.decodeResource(getResources(), res[current.get(i)]);
                canvas.drawBitmap(bitmap, startx, 0, mPaint);
                startx += bitmap.getWidth() + 1;
            }

            // The footer sits 15 pixels past the last digit and is drawn only when there is at
            // least one digit.
            if (footImage != -1) {
                bitmap = BitmapFactory.decodeResource(getResources(), footImage);
                canvas.drawBitmap(bitmap, startx + 15, 0, mPaint);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size of the spec is used; its mode is ignored. The clamp overwrites the width
        // field, so it stays until initBitmapRes or setMaxWidth sets width again.
        fatherWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (width > fatherWidth) {
            width = fatherWidth;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Passing 12 does nothing, not even the style switch. Otherwise the style is applied first,
     * because updateResStyle resets width; num 5 with 20-pixel digits gives 100 pixels, still
     * clamped to the parent at the next onMeasure.
     */
    public void setMaxWidth(int num, int type) {
        if (num != DEFUALTWIDTH) {
            updateResStyle(type);
            width = bitmapWidth * num;//设置当前控件最大可以达到的长度
            setMeasuredDimension(width, height);
        }

    }

}
