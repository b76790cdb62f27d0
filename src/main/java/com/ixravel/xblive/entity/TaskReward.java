/*
 * Task reward holder: names, count, int cash, points, coin and experience amounts, and status.
 */
package com.ixravel.xblive.entity;

public class TaskReward {
    public String name;
    public String configName;
    public int num;
    public int taskCash;
    public int taskPoints;
    public int taskCoin;
    public int taskExp;
    public int status;////1为已领取，2为未领取
}
