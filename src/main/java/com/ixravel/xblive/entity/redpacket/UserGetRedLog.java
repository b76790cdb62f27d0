package com.ixravel.xblive.entity.redpacket;

import java.util.List;

/**
 * Pairs an int count with a list of RedBagListBean entries; count is set separately and need not
 * equal the list size.
 */
public class UserGetRedLog {
    private int count;
    private List<RedBagListBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<RedBagListBean> getList() {
        return list;
    }

    public void setList(List<RedBagListBean> list) {
        this.list = list;
    }
}
