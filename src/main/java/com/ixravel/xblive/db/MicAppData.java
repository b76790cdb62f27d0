/*
 * Holds a response with a code, an info text and data.micAnchorData, made of an anchor id and two
 * counts. Each level is a plain getter and setter holder, and nested objects stay null until they
 * are set.
 */
package com.ixravel.xblive.db;

/**
 * 用户信息接口中的聊天主播数据 data.micAnchorData
 */
public class MicAppData {
    /**
     * The code and the info text sit beside data at the top level of the response.
     */
    private int code;
    private String info;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private MicAnchorDataBean micAnchorData;

        public MicAnchorDataBean getMicAnchorData() {
            return micAnchorData;
        }

        public void setMicAnchorData(MicAnchorDataBean micAnchorData) {
            this.micAnchorData = micAnchorData;
        }
    }

    /**
     * Declared directly in MicAppData, not inside DataBean, although DataBean refers to it.
     */
    public static class MicAnchorDataBean {
        private String micAnchorId;
        /**
         * Counts are int and read 0 when they are never set.
         */
        private int micAttentionCount;
        private int micFansCount;

        public String getMicAnchorId() {
            return micAnchorId;
        }

        public void setMicAnchorId(String micAnchorId) {
            this.micAnchorId = micAnchorId;
        }

        public int getMicAttentionCount() {
            return micAttentionCount;
        }

        public void setMicAttentionCount(int micAttentionCount) {
            this.micAttentionCount = micAttentionCount;
        }

        public int getMicFansCount() {
            return micFansCount;
        }

        public void setMicFansCount(int micFansCount) {
            this.micFansCount = micFansCount;
        }
    }
}
