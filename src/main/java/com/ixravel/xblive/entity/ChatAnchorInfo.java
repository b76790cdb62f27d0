/*
 * Wraps a list of DataBean entries, each describing one profile with identity, descriptive text,
 * status and price fields, plus a list of PicInfoBean type/link pairs. Almost every value,
 * including age, status and cash amounts, is kept as a String, so any numeric use means parsing
 * first. DataBean and PicInfoBean implement Serializable while the outer wrapper does not, so only
 * the inner entries can be passed on their own through Java serialization.
 */
package com.ixravel.xblive.entity;

import java.io.Serializable;
import java.util.List;

public class ChatAnchorInfo {
    /**
     * Null until setData is called, so iterating getData() on a fresh instance throws
     * NullPointerException.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Serialization works only if every field type is serializable too: Strings are, PicInfoBean
     * implements Serializable, and the picInfo list serializes as long as its List implementation
     * does, as ArrayList does.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String uid;
        private String nickName;
        private String avatar;
        private String sex;
        /**
         * Kept as a String, so sorting ages as text puts "9" after "10"; parse before comparing.
         */
        private String age;
        private String address;
        private String profession;
        private String stature;
        private String bra;
        private String desc;
        private String tags;
        /**
         * status, videoStatus and voiceStatus are three independent Strings; nothing here keeps
         * them consistent with each other.
         */
        private String status;
        private String videoStatus;
        private String voiceStatus;
        /**
         * Price fields are Strings; parsing a null or non-numeric value with Integer.parseInt
         * throws NumberFormatException.
         */
        private String videoCash;
        private String voiceCash;
        /**
         * Score and probability also arrive as Strings and are not converted here.
         */
        private String avgScore;
        private String callProb;
        private String fansTag;
        /**
         * Null until set, like the other fields; callers should check it before looping over
         * pictures.
         */
        private List<PicInfoBean> picInfo;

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

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getProfession() {
            return profession;
        }

        public void setProfession(String profession) {
            this.profession = profession;
        }

        public String getStature() {
            return stature;
        }

        public void setStature(String stature) {
            this.stature = stature;
        }

        public String getBra() {
            return bra;
        }

        public void setBra(String bra) {
            this.bra = bra;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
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

        public String getAvgScore() {
            return avgScore;
        }

        public void setAvgScore(String avgScore) {
            this.avgScore = avgScore;
        }

        public String getCallProb() {
            return callProb;
        }

        public void setCallProb(String callProb) {
            this.callProb = callProb;
        }

        public String getFansTag() {
            return fansTag;
        }

        public void setFansTag(String fansTag) {
            this.fansTag = fansTag;
        }

        public List<PicInfoBean> getPicInfo() {
            return picInfo;
        }

        public void setPicInfo(List<PicInfoBean> picInfo) {
            this.picInfo = picInfo;
        }

        /**
         * Nested Serializable pair of a type and a link; type is free text whose values are not
         * checked here.
         */
        public static class PicInfoBean implements Serializable {
            private String type;
            private String link;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }
        }
    }
}
