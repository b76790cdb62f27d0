/*
 * Callback interface whose single method receives an int view value.
 */
package com.ixravel.xblive.view;

public interface OnViewChangeListener {

	public void OnViewChange(int view);

}
