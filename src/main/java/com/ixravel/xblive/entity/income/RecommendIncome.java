/*
 * Record of one recommend income entry: a uid and nickName, a total kept as a String rather than a
 * number, and an int createTime. It matches RedBagListBean field for field except that it keys on
 * uid where that class uses id, and nothing here validates or converts a value.
 */
package com.ixravel.xblive.entity.income;

public class RecommendIncome {
    private String uid;
    private String nickName;
    private String total;
    private int createTime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }
}
