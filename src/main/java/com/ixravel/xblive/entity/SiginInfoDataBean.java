/*
 * Holds a consecutive-day count, an int isok value and a list of RewardListBean entries, each of
 * which names one configName.
 */
package com.ixravel.xblive.entity;

import java.util.List;

public class SiginInfoDataBean {
    private int continueDay;
    private int isok;
    /**
     * Null until set, so check for null before iterating.
     */
    private List<RewardListBean> rewardList;

    public int getContinueDay() {
        return continueDay;
    }

    public void setContinueDay(int continueDay) {
        this.continueDay = continueDay;
    }

    public int getIsok() {
        return isok;
    }

    public void setIsok(int isok) {
        this.isok = isok;
    }

    public List<RewardListBean> getRewardList() {
        return rewardList;
    }

    public void setRewardList(List<RewardListBean> rewardList) {
        this.rewardList = rewardList;
    }
}
