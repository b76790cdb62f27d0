/*
 * Mutable display record with a name, an image reference and a description, all Strings that stay
 * null until set; no validation happens here.
 */
package com.ixravel.xblive.entity;

public class ExclusiveOrGuardModel {
    private String name;
    private String img;
    private String desc;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
