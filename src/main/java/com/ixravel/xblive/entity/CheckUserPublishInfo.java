/*
 * Carries publish settings: minimum, default and maximum cash amounts, a free duration and an
 * interval duration, stream quality and type, poster, city, and a room-password flag with its
 * password. It has only getters and setters, so every value is kept exactly as it is set. The
 * three cash bounds are not compared with one another here.
 */
package com.ixravel.xblive.entity;

/**
 * 发布信息
 */
public class CheckUserPublishInfo {

    private int minCash;
    private int defaultCash;
    private int maxCash;
    /**
     * Both durations are plain ints; this class fixes no unit for them.
     */
    private int freeDuration;
    private int intervalDuration;
    private String quality;
    private String streamType;
    private String roomPoster;
    private String city;
    /**
     * An int flag kept next to roomPwd. Nothing here links the two, so roomPwd can hold a value
     * whatever usePwd is.
     */
    private int usePwd;

    public int getMinCash() {
        return minCash;
    }

    public void setMinCash(int minCash) {
        this.minCash = minCash;
    }

    public int getDefaultCash() {
        return defaultCash;
    }

    public void setDefaultCash(int defaultCash) {
        this.defaultCash = defaultCash;
    }

    public int getMaxCash() {
        return maxCash;
    }

    public void setMaxCash(int maxCash) {
        this.maxCash = maxCash;
    }

    public int getFreeDuration() {
        return freeDuration;
    }

    public void setFreeDuration(int freeDuration) {
        this.freeDuration = freeDuration;
    }

    public int getIntervalDuration() {
        return intervalDuration;
    }

    public void setIntervalDuration(int intervalDuration) {
        this.intervalDuration = intervalDuration;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public String getRoomPoster() {
        return roomPoster;
    }

    public void setRoomPoster(String roomPoster) {
        this.roomPoster = roomPoster;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getUsePwd() {
        return usePwd;
    }

    public void setUsePwd(int usePwd) {
        this.usePwd = usePwd;
    }

    /**
     * Declared after the accessors but still an ordinary field; it stays null until setRoomPwd is
     * called.
     */
    private String roomPwd;

    public String getRoomPwd() {
        return roomPwd;
    }

    public void setRoomPwd(String roomPwd) {
        this.roomPwd = roomPwd;
    }
}
