/*
 * Extends BaseEntity with one SiginInfoDataBean under data, null until set; the sample above shows
 * that object's keys.
 */
package com.ixravel.xblive.entity;

/**
 * 签到信息
 */
public class SignInfo extends BaseEntity {

    /**
     * data : {"lastFillDays":5000,"todayPointGain":50,"points":38,"mDays":12,"days":3,"fillPoints":100}
     */

    private SiginInfoDataBean data;

    public SiginInfoDataBean getData() {
        return data;
    }

    public void setData(SiginInfoDataBean data) {
        this.data = data;
    }
}
