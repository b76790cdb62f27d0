/*
 * Pairs an int times count with a reward String; the reward is kept as raw text here, not as a
 * parsed object.
 */
package com.ixravel.xblive.entity;

public class DailyTasksStepsModel {
    private int times;
    private String reward;

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }
}
