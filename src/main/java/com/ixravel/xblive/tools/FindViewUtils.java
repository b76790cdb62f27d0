/*
 * Wraps an Activity or a View for typed findViewById; getView needs the Activity constructor and
 * getViewbyview the View one, else the field used is null.
 */
package com.ixravel.xblive.tools;

import android.app.Activity;
import android.view.View;

public class FindViewUtils {
	private Activity activity;
	private View view;

	public FindViewUtils(Activity activity) {
		this.activity = activity;
	}

	public FindViewUtils(View view) {
		this.view = view;
	}

	public <T extends View> T getView(int id) {
		return (T) activity.findViewById(id);

	}

	public <T extends View> T getViewbyview(int id) {
		return (T) view.findViewById(id);

	}

}
