/*
 * Event holding a data string and a mark string, both fixed by the constructor and with no
 * setters.
 */
package com.ixravel.xblive.entity.niuniu;

public class NiuniuEvent {
    private String data;
    private String mark;

    public String getData() {
        return data;
    }

    public String getMark() {
        return mark;
    }

    public NiuniuEvent(String data, String mark) {
        this.data = data;
        this.mark = mark;
    }
}
