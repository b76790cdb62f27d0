package com.ixravel.xblive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.ixravel.xblive.R;

/**
 * 在半透明遮罩上为排行榜前三个选项挖出圆形透明区域
 */
public class DrawCircleThree extends View{

	private static final String TAG = DrawCircleThree.class.getSimpleName();

	private Paint mPaint;

	private int x;

	private int y;

	private int radius;

	private int itemHeight;

	protected Context mContext;

	/**
	 * Recommended constructor to use if you are instantiating this view in
	 * java.
	 * 当使用java代码生成此类的对象的时候推荐使用该构造函数
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 */
	public DrawCircleThree(Context context) {
		super(context);
		sharedConstructor(context);
	}

	/**
	 * Constructor that is called when inflating a view from XML. This is called
	 * when a view is being constructed from an XML file, supplying attributes
	 * that were specified in the XML file. This version uses a default style of
	 * 0, so the only attribute values applied are those in the Context's Theme
	 * and the given AttributeSet.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 */
	public DrawCircleThree(Context context, AttributeSet attrs) {
		super(context, attrs);
		sharedConstructor(context);
	}

	/**
	 * Perform inflation from XML and apply a class-specific base style.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 * @param defStyle
	 *            The default style to apply to this view. If 0, no style will
	 *            be applied (beyond what is included in the theme). This may
	 *            either be an attribute resource, whose value will be retrieved
	 *            from the current theme, or an explicit style resource.
	 */
	public DrawCircleThree(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		sharedConstructor(context);
	}

	/**
	 * This sets up functionality shared in the constructors.
	 * 
	 * @param context
	 */
	private void sharedConstructor(Context context) {
		mContext = context;
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setColor(Color.TRANSPARENT);
		mPaint.setAntiAlias(true);
		// CLEAR erases the pixels under the shape, so each circle becomes a fully transparent hole
		// and the paint colour has no effect.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// Row spacing is the list item height in whole pixels.
		itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.rank_list_item_height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Darkens the whole view at alpha 200 of 255. The circles below then cut through it.
		canvas.drawARGB(200, 0, 0, 0);
		// 3个位置 x坐标固定  y坐标根据itemHeight的值确定
		canvas.drawCircle(x, y, radius, mPaint);
		// Holes sit one row apart: with y 30 and itemHeight 60 the centres are at 30, 90 and 150.
		canvas.drawCircle(x, y + itemHeight, radius, mPaint);
		canvas.drawCircle(x, y + itemHeight * 2, radius, mPaint);
	}

	/**
	 * Only stores the values; the holes move on the next draw. Until this is called all three are
	 * 0, so no hole is cut.
	 */
	public void setXY(int x, int y, int radius) {
		this.x = x;
		this.y = y;
		this.radius = radius;
	}



}
