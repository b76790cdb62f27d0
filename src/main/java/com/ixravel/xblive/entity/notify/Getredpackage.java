/*
 * Wraps a DataBean holding a num string and a list of BoxredpackInfo entries. num and the list are
 * set independently, so num need not match the list size, and both stay null until their setters
 * are called.
 */
package com.ixravel.xblive.entity.notify;

import java.util.List;

public class Getredpackage {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String num;
        private List<BoxredpackInfo> info;

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public List<BoxredpackInfo> getInfo() {
            return info;
        }

        public void setInfo(List<BoxredpackInfo> info) {
            this.info = info;
        }
    }
}
