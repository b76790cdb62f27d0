package com.ixravel.xblive.interfaces;

import android.view.View;

public interface ListItemInterface {
	/**
	 * 每一行有多少个控件
	 * @param row
	 */
	public float viewNumAtRow(int row);
	/**
	 * 总共有那些行，通过行号排列
	 */
	public int viewCount();
	/**
	 * 获取每一个位置的控件
	 * @param row
	 * @param col
	 */
	public View getViewAt(int row, int col);
	
	/**
	 * Height of one row, using the same row numbering as viewNumAtRow.
	 */
	public int getHeightAtRow(int rowNumber);
}
