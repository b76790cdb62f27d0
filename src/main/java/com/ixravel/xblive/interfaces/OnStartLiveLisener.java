package com.ixravel.xblive.interfaces;

/**
 * Class: OnStartLiveLisener
 * <p>
 * Description:  主播开始直播时的回调
 * </p>
 */
public interface OnStartLiveLisener {

	/**
	 * Receives the anchor's userSex and a camera flag when broadcasting starts.
	 */
	void onStartLiveLisener(String userSex, boolean camera);

}
