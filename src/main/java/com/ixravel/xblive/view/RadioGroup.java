/*
 * Lets only one RadioButton at a time be checked through taps or check(), across every RadioButton
 * found in the subtrees passed to addView. track walks each new subtree, gives buttons without an
 * id a generated one, and attaches one shared listener. Both that listener and check() uncheck the
 * old id, record the new one and report it. Buttons added later inside a child that was already
 * added are not reached.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit anywhere below it, not only as direct children
 * (for example in rows of a grid).
 */
public class RadioGroup extends LinearLayout {
	private int mCheckedId = View.NO_ID;
	private boolean mProtectFromCheckedChange;
	private OnCheckedChangeListener mOnCheckedChangeListener;
	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecks are ignored, and so are the changes the group makes itself while the flag
			// is set.
			if (mProtectFromCheckedChange || !isChecked) {
				return;
			}
			if (mCheckedId != View.NO_ID) {
				setCheckedStateForView(mCheckedId, false);
			}
			setCheckedId(buttonView.getId());
		}
	};

	public RadioGroup(Context context) {
		super(context);
	}

	public RadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		track(child);
	}

	private void track(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			if (button.getId() == View.NO_ID) {
				// Every button needs an id because the group finds buttons again with
				// findViewById.
				button.setId(View.generateViewId());
			}
			button.setOnCheckedChangeListener(mChildListener);
			if (button.isChecked()) {
				// A button that is already checked becomes the selection, so when several are
				// checked the last one tracked wins.
				check(button.getId());
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				track(group.getChildAt(i));
			}
		}
	}

	public void check(int id) {
		// Checking the current id does nothing and does not notify. Passing NO_ID clears the
		// selection and still reports NO_ID.
		if (id != View.NO_ID && id == mCheckedId) {
			return;
		}
		if (mCheckedId != View.NO_ID) {
			setCheckedStateForView(mCheckedId, false);
		}
		if (id != View.NO_ID) {
			setCheckedStateForView(id, true);
		}
		setCheckedId(id);
	}

	private void setCheckedId(int id) {
		mCheckedId = id;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, id);
		}
	}

	private void setCheckedStateForView(int id, boolean checked) {
		View view = findViewById(id);
		if (view instanceof RadioButton) {
			// Raised around setChecked so the child listener ignores the callback this call
			// causes.
			mProtectFromCheckedChange = true;
			((RadioButton) view).setChecked(checked);
			mProtectFromCheckedChange = false;
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(RadioGroup group, int checkedId);
	}
}
