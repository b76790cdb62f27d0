/*
 * Wraps a list of rank rows, each holding an avatar, a nickname and a ttl, all stored as given
 * strings.
 */
package com.ixravel.xblive.entity;

import java.util.List;

public class TopLineRankBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String avatar;
        private String nickName;
        /**
         * Kept as text, so any numeric use such as sorting must parse it first, because string
         * order puts "10" before "9".
         */
        private String ttl;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getTtl() {
            return ttl;
        }

        public void setTtl(String ttl) {
            this.ttl = ttl;
        }
    }
}
