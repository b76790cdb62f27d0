/*
 * One player's outcome in a dice round, filled from JSON by initFormJson and ordered by compareTo
 * so that sorting a list puts the largest cash first, then the largest stakeCash among equal cash.
 */
package com.ixravel.xblive.entity;

import org.json.JSONObject;

/**
 * 玩家结果
 */

public class SicBoPlayerResult implements Comparable{
    private String nickName;
    private long stakeCash;
    private long cash;
    private String uid;
    private long inCash;
    private long outCash;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getStakeCash() {
        return stakeCash;
    }

    public void setStakeCash(long stakeCash) {
        this.stakeCash = stakeCash;
    }

    public long getCash() {
        return cash;
    }

    public void setCash(long cash) {
        this.cash = cash;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getInCash() {
        return inCash;
    }

    public void setInCash(long inCash) {
        this.inCash = inCash;
    }

    public long getOutCash() {
        return outCash;
    }

    public void setOutCash(long outCash) {
        this.outCash = outCash;
    }

    /**
     * 根据json对象构造数据
     */
    public void initFormJson(JSONObject jsonObject){
        // optString gives an empty string and optLong gives 0 when a key is missing, so absent
        // keys never throw; inCash and outCash are not read here and keep their earlier values.
        nickName = jsonObject.optString("nickName");
        stakeCash = jsonObject.optLong("stakeCash");
        cash = jsonObject.optLong("cash");
        uid = jsonObject.optString("uid");
    }

    @Override
    public int compareTo(Object o) {
        int flag = 0;
        SicBoPlayerResult sicBoPlayerResult = (SicBoPlayerResult)o;
        if (cash >= sicBoPlayerResult.cash) {
            if (cash > sicBoPlayerResult.cash) {
                flag = -1;
            } else if (cash == sicBoPlayerResult.cash) {
                if (stakeCash > sicBoPlayerResult.stakeCash) {
                    flag = -1;
                } else if (stakeCash < sicBoPlayerResult.stakeCash) {
                    flag = 1;
                }
            } else {
                flag = 0;
            }
        } else {
            flag = 1;
        }
        return flag;
    }
}
