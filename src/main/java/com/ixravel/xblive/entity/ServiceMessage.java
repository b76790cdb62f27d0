/*
 * Holds one entry with an int type, a name, an icon string, a local int icon, first-message text
 * and an int read value.
 */
package com.ixravel.xblive.entity;

public class ServiceMessage {
    private int type;
    private String name;
    /**
     * No setter is declared, so none of the methods in this class assign it.
     */
    private String icon;
    /**
     * An int kept alongside the icon string; the two are separate fields, and neither falls back
     * to the other here.
     */
    private int localicon;
    private String fristmsgContent;
    private int read;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public int getLocalicon() {
        return localicon;
    }

    public void setLocalicon(int localicon) {
        this.localicon = localicon;
    }

    public String getFristmsgContent() {
        return fristmsgContent;
    }

    public void setFristmsgContent(String fristmsgContent) {
        this.fristmsgContent = fristmsgContent;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
