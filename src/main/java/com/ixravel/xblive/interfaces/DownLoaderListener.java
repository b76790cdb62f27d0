/*
 * Callback that receives a result code and a file path.
 */
package com.ixravel.xblive.interfaces;

public interface DownLoaderListener {
	void onResult(int resultCode, String filePath);
}
