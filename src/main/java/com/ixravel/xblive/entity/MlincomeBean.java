/*
 * Wraps a list of income records whose amount, date and time are each kept as separate strings.
 */
package com.ixravel.xblive.entity;

import java.util.List;

public class MlincomeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Stored as text, so summing amounts needs a parse first, and Double.parseDouble throws on
         * a null or non-numeric value.
         */
        private String cash;
        private String date;
        private String time;

        public String getCash() {
            return cash;
        }

        public void setCash(String cash) {
            this.cash = cash;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
