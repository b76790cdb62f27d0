package com.ixravel.xblive.interfaces;

/**
 * Class: OnEndLiveListener
 * <p>
 * Description: 主播结束Listener
 * </p>
 */
public interface OnEndLiveListener {

	/**
	 * onEndLive ends the broadcast. onAnchorToAudiencr handles the anchor becoming audience.
	 */
	void onEndLive();

	void onAnchorToAudiencr();

}
