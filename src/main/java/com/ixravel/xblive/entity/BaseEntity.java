/*
 * Holds an int code and a String info; code is 0 and info is null until a setter or parser fills
 * them.
 */
package com.ixravel.xblive.entity;

/**
 * 接口返回的公共部分，子类各自加上 data
 */
public class BaseEntity {
    private int code;
    private String info;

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
}
