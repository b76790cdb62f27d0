/*
 * Describes one entry with an id, name, level, image and purchase settings, plus a nested
 * MyPropVipButtonModel that carries a word and a normal value.
 */
package com.ixravel.xblive.entity;

public class MallVipModel {
    private String id;
    private String name;
    private String level;
    private String img;
    /**
     * Kept as a single String rather than a list or object, so any structure inside it is left for
     * callers to parse.
     */
    private String buyConfigs;
    /**
     * Null unless set, so code that reads its word or normal must check for null first.
     */
    private MyPropVipButtonModel wordAndColor;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getBuyConfigs() {
        return buyConfigs;
    }

    public void setBuyConfigs(String buyConfigs) {
        this.buyConfigs = buyConfigs;
    }

    public MyPropVipButtonModel getWordAndColor() {
        return wordAndColor;
    }

    public void setWordAndColor(MyPropVipButtonModel wordAndColor) {
        this.wordAndColor = wordAndColor;
    }
}
