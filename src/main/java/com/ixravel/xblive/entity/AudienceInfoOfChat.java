/*
 * Response wrapper with a result code, a message and one DataBean payload, with field names that
 * match the samples in its doc comments. DataBean carries per-user room, mic, voice and video
 * status and price values through getters and setters.
 */
package com.ixravel.xblive.entity;

public class AudienceInfoOfChat {

    /**
     * code : 1
     * info : 加载数据成功
     */

    private DataBean data;
    /**
     * The sample above pairs 1 with a success message. No other code value is interpreted in this
     * class.
     */
    private int code;
    private String info;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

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

    /**
     * Types are mixed here: roomStatus, micStatus and uid are ints, while voiceStatus and
     * videoStatus are strings, so comparisons must use the type each field declares.
     */
    public static class DataBean {
        /**
         * videoCash : 50钻石／分钟
         * roomStatus : 0
         * videoStatus : 0
         * micStatus : 1
         * voiceCash : 20钻石／分钟
         * voiceStatus : 0
         */

        private String videoCash;
        private int roomStatus;
        private String videoStatus;
        private int micStatus;
        /**
         * Price text like the sample is kept as one string, and nothing here splits out the number
         * or the unit.
         */
        private String voiceCash;
        /**
         * uid is an int here, unlike the String uid in the other entity classes.
         */
        private int uid;
        private String voiceStatus;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getMicStatus() {
            return micStatus;
        }

        public void setMicStatus(int micStatus) {
            this.micStatus = micStatus;
        }

        public int getRoomStatus() {
            return roomStatus;
        }

        public void setRoomStatus(int roomStatus) {
            this.roomStatus = roomStatus;
        }

        public String getVoiceCash() {
            return voiceCash;
        }

        public void setVoiceCash(String voiceCash) {
            this.voiceCash = voiceCash;
        }

        public String getVideoCash() {
            return videoCash;
        }

        public void setVideoCash(String videoCash) {
            this.videoCash = videoCash;
        }

        public String getVoiceStatus() {
            return voiceStatus;
        }

        public void setVoiceStatus(String voiceStatus) {
            this.voiceStatus = voiceStatus;
        }

        public String getVideoStatus() {
            return videoStatus;
        }

        public void setVideoStatus(String videoStatus) {
            this.videoStatus = videoStatus;
        }
    }
}
