/*
 * Bean shared by three control types in Controltype: room, showStatus and showStatus2 all map
 * their data object onto it. It carries the stream or video name, the status code, the audience
 * count and income, all as text, and two int fields, isOpenVideo and rType.
 */
package com.ixravel.xblive.entity.notify;

/**
 * 直播间/视频流切换/主播状态 广播 注：如果是跨服跳转该广播没用
 * <p>
 * status： 0: 直播中 1: 禁播状态 2: 关播中 3: 推流中 导播：{"isOpenVideo":1,"status":"0","streamName":"..."}
 * 视频：{"isOpenVideo":1,"status":"0","videoName":"","rType":"1"}
 */

public class NotifyRoom {
    /**
     * Kept as a string, so compare it with "0" and not the int 0.
     */
    private String status;
    private String streamName;
    private String audienceNums;//当前在线人数
    private String anchorIncomes;//当前直播间总收入

    /**
     * Ints start at 0 until set.
     */
    private int isOpenVideo;
    private String videoName;
    private int rType;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }


    public int getIsOpenVideo() {
        return isOpenVideo;
    }

    public void setIsOpenVideo(int isOpenVideo) {
        this.isOpenVideo = isOpenVideo;
    }


    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public int getrType() {
        return rType;
    }

    public void setrType(int rType) {
        this.rType = rType;
    }

    public String getAnchorIncomes() {
        return anchorIncomes;
    }

    public void setAnchorIncomes(String anchorIncomes) {
        this.anchorIncomes = anchorIncomes;
    }

    public String getAudienceNums() {
        return audienceNums;
    }

    public void setAudienceNums(String audienceNums) {
        this.audienceNums = audienceNums;
    }
}
