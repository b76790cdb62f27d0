/*
 * Holds picAddr, link and description strings. It implements java.io.Serializable without
 * declaring a serialVersionUID, so the JVM computes one from the class shape, and any change to
 * its fields changes that value, after which older serialized copies no longer read back.
 */
package com.ixravel.xblive.entity.notify;

public class ShortAvData implements java.io.Serializable {
    private String picAddr;
    private String link;
    private String description;

    public String getPicAddr() {
        return picAddr;
    }

    public void setPicAddr(String picAddr) {
        this.picAddr = picAddr;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
