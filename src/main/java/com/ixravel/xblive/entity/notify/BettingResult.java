/*
 * Bean that Controltype.bettingResult fills from the data object of a betting result notice: the
 * user as a ChatUser, the winner's nickname, the reward name and the round, each name and the
 * round as text.
 */
package com.ixravel.xblive.entity.notify;

import com.ixravel.xblive.entity.ChatUser;

public class BettingResult {
	private ChatUser userdata;
	private String winNickName;
	private String rewardName;  //奖励名
	private String times;  //第几轮游戏


	public ChatUser getUserdata() {
		return userdata;
	}

	public void setUserdata(ChatUser userdata) {
		this.userdata = userdata;
	}

	public String getWinNickName() {
		return winNickName;
	}

	public void setWinNickName(String winNickName) {
		this.winNickName = winNickName;
	}

	public String getRewardName() {
		return rewardName;
	}

	public void setRewardName(String rewardName) {
		this.rewardName = rewardName;
	}

	public String getTimes() {
		return times;
	}
	public void setTimes(String times) {
		this.times = times;
	}

}
