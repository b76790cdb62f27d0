/*
 * Carries one activity broadcast: its type, roomId, content, opentag and percent, all kept as
 * Strings, plus a list of ReplaceBean text and color pairs. Every field has a plain getter and
 * setter and nothing is parsed or checked here, so percent stays a String that a caller must
 * convert before using it as a number, and replace stays null until setReplace is called.
 */
package com.ixravel.xblive.entity.notify;

import java.util.List;

public class ActivityBroadcast {
    private String type;
    private String roomId;
    private String content;
    private String opentag;
    private String percent;
    private List<ReplaceBean> replace;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOpentag() {
        return opentag;
    }

    public void setOpentag(String opentag) {
        this.opentag = opentag;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public List<ReplaceBean> getReplace() {
        return replace;
    }

    public void setReplace(List<ReplaceBean> replace) {
        this.replace = replace;
    }

    /**
     * Pairs a text string with a color string; instances are held in the enclosing broadcast's
     * replace list.
     */
    public static class ReplaceBean {
        private String text;
        private String color;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }
}
