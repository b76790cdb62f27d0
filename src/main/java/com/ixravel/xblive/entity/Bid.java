/*
 * Public-field holder of names, a reward amount string and integer counters.
 */
package com.ixravel.xblive.entity;

public class Bid {
	
	public String configName,rewardName,rewardMoney;
	public int hasBetNums,times,perPoints,totalNum,myBetNum,type;
	


}
