/*
 * Holds a response wrapper data with a uid, a cash value, a status and two durations. There are
 * only getters and setters.
 */
package com.ixravel.xblive.bean;

public class PayPlayCashBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String uid;
        /**
         * The int fields default to 0 when they are never set, so a 0 here cannot be told apart
         * from a missing value.
         */
        private int cash;
        private int status;
        /**
         * The duration unit is not fixed by this class.
         */
        private int free_duration;
        private int interval_duration;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getCash() {
            return cash;
        }

        public void setCash(int cash) {
            this.cash = cash;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getFree_duration() {
            return free_duration;
        }

        public void setFree_duration(int free_duration) {
            this.free_duration = free_duration;
        }

        public int getInterval_duration() {
            return interval_duration;
        }

        public void setInterval_duration(int interval_duration) {
            this.interval_duration = interval_duration;
        }
    }
}
