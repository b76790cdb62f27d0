/*
 * Holds sign-in data: accumulated and consecutive day counts, a gift number, a day string, a list
 * of day strings, a config name, a remark and a list of AttendanceReward items. Every field is
 * stored and returned as given, and nothing here checks that the counts agree with the lists.
 */
package com.ixravel.xblive.entity;

import java.util.List;

public class SignModel {
    /**
     * The int counters default to 0 when they are never set.
     */
    private int accumulateDay;
    private int continueDay;
    private int giftNum;
    private String day;
    /**
     * The days are strings, so matching one against a date needs the same text format that filled
     * the list.
     */
    private List<String> signDay;
    private String configName;
    private String remark;
    private List<AttendanceReward> rewardList;

    public int getAccumulateDay() {
        return accumulateDay;
    }

    public void setAccumulateDay(int accumulateDay) {
        this.accumulateDay = accumulateDay;
    }

    public int getContinueDay() {
        return continueDay;
    }

    public void setContinueDay(int continueDay) {
        this.continueDay = continueDay;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public List<String> getSignDay() {
        return signDay;
    }

    public void setSignDay(List<String> signDay) {
        this.signDay = signDay;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<AttendanceReward> getRewardList() {
        return rewardList;
    }

    public void setRewardList(List<AttendanceReward> rewardList) {
        this.rewardList = rewardList;
    }
}
