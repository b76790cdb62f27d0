/*
 * Pairs a ChatUser with its guard level and an online value, reachable both as public fields and
 * through getters and setters.
 */
package com.ixravel.xblive.entity;

public class GuardUser {
    public int guardLevel;//0-3游客、初级守护贵族、中级守护贵族、高级守护贵族
    public ChatUser userdata;
    public int online;
    public int getGuardLevel() {
        return guardLevel;
    }
    public void setGuardLevel(int guardLevel) {
        this.guardLevel = guardLevel;
    }
    public ChatUser getUserdata() {
        return userdata;
    }
    public void setUserdata(ChatUser userdata) {
        this.userdata = userdata;
    }


    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {

        this.online = online;
    }

}
