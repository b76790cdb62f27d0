package com.ixravel.xblive.entity.square;

import java.util.List;

/**
 * Pairs an int count with the list of RecDataBean entries; count is set on its own and is not tied
 * to the list size.
 */
public class SquareInfo {
    private int count;
    private List<RecDataBean> recData;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<RecDataBean> getRecData() {
        return recData;
    }

    public void setRecData(List<RecDataBean> recData) {
        this.recData = recData;
    }
}
