/*
 * Holds an int code, which reads 0 if never set, an info string, and a single BoxredpackInfo as
 * data, which stays null until setData is called.
 */
package com.ixravel.xblive.entity.notify;

public class Openredpackage {
    private int code;
    private String info;
    private BoxredpackInfo data;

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

    public BoxredpackInfo getData() {
        return data;
    }

    public void setData(BoxredpackInfo data) {
        this.data = data;
    }
}
