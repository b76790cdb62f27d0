/*
 * Holds a content string and a fansCount kept as a String, not a number, so callers must parse it
 * before doing arithmetic on it.
 */
package com.ixravel.xblive.entity.notify;

public class Follow {
    private String content;
    private String fansCount;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFansCount() {
        return fansCount;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }
}
