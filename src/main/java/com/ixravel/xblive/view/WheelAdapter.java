/*
 * Supplies indexed string items, their count and maximum length.
 */
package com.ixravel.xblive.view;

public interface WheelAdapter {
	
    int getItemsCount();

    String getItem(int index);
    
    int getMaximumLength();
}
