/*
 * Bean for a gameFace notice: Controltype maps the data object of that message onto it, giving the
 * face identifier, the sending user and a text content.
 */
package com.ixravel.xblive.entity.notify;

/**
 * 游戏状态（用户表情）
 */
public class GameFace {
    private String type;// 动态表情标识符
    private UserdataBean userdata;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public UserdataBean getUserdata() {
        return userdata;
    }

    public void setUserdata(UserdataBean userdata) {
        this.userdata = userdata;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Calls userdata.toString directly, so userdata must be set before printing.
        return "GameFace [type=" + type + ", userdata=" + userdata.toString()
                + ", content=" + content + "]";
    }
}
