package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh frame of the square lists: the classic header, and a horizontal move
 * (the banner at the top of the list) does not start a pull.
 */
public class PtrSquareFrameLayout extends PtrClassicFrameLayout {

	public PtrSquareFrameLayout(Context context) {
		super(context);
		disableWhenHorizontalMove(true);
	}

	public PtrSquareFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		disableWhenHorizontalMove(true);
	}
}
