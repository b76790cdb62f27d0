/*
 * Holds a single content string with a plain getter and setter.
 */
package com.ixravel.xblive.entity.notify;

public class SysAnnouncement {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
