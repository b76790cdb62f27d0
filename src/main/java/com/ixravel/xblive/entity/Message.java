/*
 * Carries an int tip alongside a list of ListBean entries, and each entry holds ids, a sender
 * nickname, content, a time and two status strings. Setters store references as given and getters
 * return them unchanged, so a list passed to setList stays shared with the caller.
 */
package com.ixravel.xblive.entity;

import java.util.List;

public class Message {
    /**
     * Reads 0 when no value has been set.
     */
    private int tip;
    private List<ListBean> list;

    public int getTip() {
        return tip;
    }

    public void setTip(int tip) {
        this.tip = tip;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String id;
        private String uid;
        private String nickName;
        private String content;
        private String createTime;
        /**
         * status and alstatus are separate strings, so compare them with equals, not ==.
         */
        private String status;
        /**
         * The only numeric field in an entry; it defaults to 0, so an entry that was never given
         * an applyId cannot be told apart from one set to 0.
         */
        private int applyId;
        private String alstatus;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getApplyId() {
            return applyId;
        }

        public void setApplyId(int applyId) {
            this.applyId = applyId;
        }

        public String getAlstatus() {
            return alstatus;
        }

        public void setAlstatus(String alstatus) {
            this.alstatus = alstatus;
        }
    }
}
