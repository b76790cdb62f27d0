/*
 * Bean that Controltype.richerLevelAllRoom fills from a notice's data object: nickname, new level
 * as text, an int run count and a type tag.
 */
package com.ixravel.xblive.entity.notify;

public class RicherLevelAllRoom {
    private String nickName;
    private String newLevel;
    private int runNum;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Declared after its accessors, yet the initializer still runs at construction, so getType
     * returns this tag until setType changes it.
     */
    private String type = "richerLevelAllRoom";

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
}
