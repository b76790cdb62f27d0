/*
 * Wraps a list of DataBean entries, each carrying only a name string; the list stays null until
 * setData is called.
 */
package com.ixravel.xblive.entity.square;

import java.util.List;

public class FlagBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
