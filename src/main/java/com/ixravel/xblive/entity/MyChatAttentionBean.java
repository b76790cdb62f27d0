/*
 * Wraps a list of followed users for chat. Each DataBean keeps user and anchor ids, a nickname,
 * avatar and address, an overall status, separate video and voice statuses, and a cash value for
 * each of video and voice. All of these are strings stored exactly as set, with no parsing or
 * checks, and the outer list is the same reference that setData received.
 */
package com.ixravel.xblive.entity;

import java.util.List;

public class MyChatAttentionBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * uid and anchorId are two distinct ids, so code that matches a row must use the one its
         * key actually came from.
         */
        private String uid;
        private String anchorId;
        private String nickName;
        private String avatar;
        private String address;
        private String status;
        /**
         * Kept apart from status so that video and voice can differ. All three are strings, so
         * tests on them need equals.
         */
        private String videoStatus;
        private String voiceStatus;
        /**
         * Kept as text, not numbers, so convert before doing arithmetic or comparing amounts.
         */
        private String videoCash;
        private String voiceCash;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAnchorId() {
            return anchorId;
        }

        public void setAnchorId(String anchorId) {
            this.anchorId = anchorId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getVideoStatus() {
            return videoStatus;
        }

        public void setVideoStatus(String videoStatus) {
            this.videoStatus = videoStatus;
        }

        public String getVoiceStatus() {
            return voiceStatus;
        }

        public void setVoiceStatus(String voiceStatus) {
            this.voiceStatus = voiceStatus;
        }

        public String getVideoCash() {
            return videoCash;
        }

        public void setVideoCash(String videoCash) {
            this.videoCash = videoCash;
        }

        public String getVoiceCash() {
            return voiceCash;
        }

        public void setVoiceCash(String voiceCash) {
            this.voiceCash = voiceCash;
        }
    }
}
