/*
 * Holds a user's level data for anchor, fans and richer tracks, each with a level, upper and lower
 * limits, and experience, plus a vip level and experience. It also holds next-level values and
 * names. Every value is kept as a String, so any arithmetic or comparison needs the caller to
 * parse it first. The class has only getters and setters and does no validation or calculation.
 */
package com.ixravel.xblive.entity;

public class UserLevelInfo {
    /**
     * The anchor group is level, the limits marked upper and lower, and exp, all as text. For
     * example, "10" must be parsed before it is compared with a number.
     */
    private String anchorLevel;
    private String anchorLevelHigher;//上限
    private String anchorLevelLower;//下限
    private String anchorExp;

    /**
     * The fans group has the same four-part shape as the anchor group.
     */
    private String fansLevel;
    private String fansLevelHigher;//上限
    private String fansLevelLower;//下限
    private String fansExp;

    /**
     * The richer group follows the same level, upper, lower and exp pattern.
     */
    private String richerLevel;
    private String richerLevelHigher;//上限
    private String richerLevelLower;//下限
    private String richerExp;

    /**
     * The vip track has only a level and exp, with no limits.
     */
    private String vipLevel;
    private String vipExp;

    public String getAnchorLevel() {
        return anchorLevel;
    }

    public void setAnchorLevel(String anchorLevel) {
        this.anchorLevel = anchorLevel;
    }

    public String getAnchorLevelHigher() {
        return anchorLevelHigher;
    }

    public void setAnchorLevelHigher(String anchorLevelHigher) {
        this.anchorLevelHigher = anchorLevelHigher;
    }

    public String getAnchorLevelLower() {
        return anchorLevelLower;
    }

    public void setAnchorLevelLower(String anchorLevelLower) {
        this.anchorLevelLower = anchorLevelLower;
    }

    public String getAnchorExp() {
        return anchorExp;
    }

    public void setAnchorExp(String anchorExp) {
        this.anchorExp = anchorExp;
    }

    public String getFansLevel() {
        return fansLevel;
    }

    public void setFansLevel(String fansLevel) {
        this.fansLevel = fansLevel;
    }

    public String getFansLevelHigher() {
        return fansLevelHigher;
    }

    public void setFansLevelHigher(String fansLevelHigher) {
        this.fansLevelHigher = fansLevelHigher;
    }

    public String getFansLevelLower() {
        return fansLevelLower;
    }

    public void setFansLevelLower(String fansLevelLower) {
        this.fansLevelLower = fansLevelLower;
    }

    public String getFansExp() {
        return fansExp;
    }

    public void setFansExp(String fansExp) {
        this.fansExp = fansExp;
    }

    public String getRicherLevel() {
        return richerLevel;
    }

    public void setRicherLevel(String richerLevel) {
        this.richerLevel = richerLevel;
    }

    public String getRicherLevelHigher() {
        return richerLevelHigher;
    }

    public void setRicherLevelHigher(String richerLevelHigher) {
        this.richerLevelHigher = richerLevelHigher;
    }

    public String getRicherLevelLower() {
        return richerLevelLower;
    }

    public void setRicherLevelLower(String richerLevelLower) {
        this.richerLevelLower = richerLevelLower;
    }

    public String getRicherExp() {
        return richerExp;
    }

    public void setRicherExp(String richerExp) {
        this.richerExp = richerExp;
    }
    /**
     * The accessor names mirror the field names exactly, including the lower-case f in
     * nextfansLevel, so name-based lookups must use that spelling.
     */
    public String getNextfansLevel() {
        return nextfansLevel;
    }

    public void setNextfansLevel(String nextfansLevel) {
        this.nextfansLevel = nextfansLevel;
    }

    public String getNextAnchorLevel() {
        return nextAnchorLevel;
    }

    public void setNextAnchorLevel(String nextAnchorLevel) {
        this.nextAnchorLevel = nextAnchorLevel;
    }

    public String getNextRicherLevel() {
        return nextRicherLevel;
    }

    public void setNextRicherLevel(String nextRicherLevel) {
        this.nextRicherLevel = nextRicherLevel;
    }

    /**
     * These fields are declared after their accessors; in Java the declaration order has no effect
     * on behaviour.
     */
    private String nextfansLevel;
    private String nextAnchorLevel;
    private String nextRicherLevel;
    /**
     * These three name fields sit beside the next-level values, and the class declares no getter
     * or setter for them.
     */
    private String nextFansName;
    private String nextAnchorName;
    private String nextRicherName;

}
