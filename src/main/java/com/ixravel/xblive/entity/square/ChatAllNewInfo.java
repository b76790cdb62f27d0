/*
 * Holds a response with an int code, an info string and a list of DataBean entries. Each entry
 * carries string fields plus an optional nested LinkDataBean holding a type and a link. No method
 * does more than store or return a field, so values stay exactly as a caller set them, unchecked,
 * and any field may be null until it is set.
 */
package com.ixravel.xblive.entity.square;

import java.util.List;

/**
 * Description:图文直播群聊列表的私有聊天
 */

public class ChatAllNewInfo {
    private int code;
    private String info;
    /**
     * The list is held by reference: setData stores the caller's list and getData returns that
     * same object, so a change made through either side is seen by the other. It is null until
     * set.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One entry of data. Every field except linkData is a String, so readers must parse any
     * numeric or time values themselves, and null means the field was never set.
     */
    public static class DataBean {

        private String uid;
        private String anchorId;
        private String videoCash;
        private String voiceCash;
        /**
         * The field and its accessors keep the upper-case name STATUS, giving getSTATUS and
         * setSTATUS. Renaming either changes the bean property name that any name-based mapping
         * relies on.
         */
        private String STATUS;
        private String streaName;
        private String isRecommend;
        private String surface;
        private String createTime;
        private String videoStatus;
        private String voiceStatus;
        /**
         * This nested object is null unless set, so readers must check it before calling getType
         * or getLink.
         */
        private LinkDataBean linkData;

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

        public String getSTATUS() {
            return STATUS;
        }

        public void setSTATUS(String STATUS) {
            this.STATUS = STATUS;
        }

        public String getStreaName() {
            return streaName;
        }

        public void setStreaName(String streaName) {
            this.streaName = streaName;
        }

        public String getIsRecommend() {
            return isRecommend;
        }

        public void setIsRecommend(String isRecommend) {
            this.isRecommend = isRecommend;
        }

        public String getSurface() {
            return surface;
        }

        public void setSurface(String surface) {
            this.surface = surface;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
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

        public LinkDataBean getLinkData() {
            return linkData;
        }

        public void setLinkData(LinkDataBean linkData) {
            this.linkData = linkData;
        }

        /**
         * A pair of strings, type and link, with no check tying one to the other.
         */
        public static class LinkDataBean {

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
