/*
 * Holds free-gift counters and timing as five ints: time left, count left, interval, count already
 * received, and a total count. Each is stored exactly as set, and no method here relates
 * leftCount, hasGetCount and count to each other.
 */
package com.ixravel.xblive.entity;

/**
 * 免费礼物bean类
 */

public class FreeGiftConfigInfo {
    private int leftTime;
    private int leftCount;
    private int timeInterval;
    private int hasGetCount;
    private int count;

    public int getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(int leftTime) {
        this.leftTime = leftTime;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public int getHasGetCount() {
        return hasGetCount;
    }

    public void setHasGetCount(int hasGetCount) {
        this.hasGetCount = hasGetCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
