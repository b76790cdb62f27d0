/*
 * Wraps a list of cash records, each pairing an amount with a creation time, both kept as plain
 * strings.
 */
package com.ixravel.xblive.entity;

import java.util.List;

public class MLCashBean {
    /**
     * Null until setData is called, and the getter hands back that same list, so changes made
     * through either reference show in both.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String getCash;
        private String createTime;

        public String getGetCash() {
            return getCash;
        }

        public void setGetCash(String getCash) {
            this.getCash = getCash;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
