/*
 * Record of one list entry: an id, a nickName, a total amount kept as a String and an int
 * createTime. UserGetRedLog, and through inheritance UserSendRedLog, hold lists of it; it matches
 * RecommendIncome field for field except id in place of uid.
 */
package com.ixravel.xblive.entity.redpacket;

public class RedBagListBean {
    private String id;
    private String nickName;
    private String total;
    private int createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
