/*
 * Holds the settings of one login pop-up: the links to open, a web view title, a pop type, a count
 * and a close flag, each read and written through plain accessors with no checks or defaults.
 */
package com.ixravel.xblive.entity;

public class LoginPop {

    private String clickUrl;
    private int num;
    private int closeFlag;

    /**
     * Kept apart from clickUrl; the class never copies one into the other, so each must be set on
     * its own.
     */
    private String targeturl;
    private int poptype;
    private String webviewTitle;

    public String getWebviewTitle() {
        return webviewTitle;
    }

    public void setWebviewTitle(String webviewTitle) {
        this.webviewTitle = webviewTitle;
    }

    public int getCloseFlag() {
        return closeFlag;
    }

    public void setCloseFlag(int closeFlag) {
        this.closeFlag = closeFlag;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public int getPoptype() {
        return poptype;
    }

    public void setPoptype(int poptype) {
        this.poptype = poptype;
    }

    public String getTargeturl() {
        return targeturl;
    }

    public void setTargeturl(String targeturl) {
        this.targeturl = targeturl;
    }


}
