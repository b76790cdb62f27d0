/*
 * Pairs a resource URL with an integer version number; both are set and read through plain
 * accessors.
 */
package com.ixravel.xblive.entity;

public class AnimationResourceInfo {
    private String url;
    private int version;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
