/*
 * Bean that Controltype.anchorLevelAllRoom fills from a notice's data object: the nickname, the
 * new level as text and an int run count, plus a type tag.
 */
package com.ixravel.xblive.entity.notify;

public class AnchorLevelAllRoom {
    private String nickName;
    private String newLevel;
    private int runNum;
    /**
     * Set by the field initializer at construction; it changes only if setType is called.
     */
    private String type = "AicherLevelAllRoom";

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNewLevel() {
        return newLevel;
    }

    public void setNewLevel(String newLevel) {
        this.newLevel = newLevel;
    }

    public int getRunNum() {
        return runNum;
    }

    public void setRunNum(int runNum) {
        this.runNum = runNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
