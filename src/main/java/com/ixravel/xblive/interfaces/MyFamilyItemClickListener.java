/*
 * Click callback given the clicked View and its position.
 */
package com.ixravel.xblive.interfaces;

import android.view.View;

/**
 * 我家族adapter的item点击回调
 */
public interface MyFamilyItemClickListener {
     public void onItemClick(View view, int postion);
}
