/*
 * Exposes all of its fields publicly. Only guard and vip also have getters, and each returns its
 * int field directly.
 */
package com.ixravel.xblive.entity;

import java.util.List;

public class ToUser {
    public String uid;
    public String auid;
    public String nickName;
    public String avatar;
    public String platform;
    public int level;
    public int manageType;
    public int guard;
    public int vip;
    public int vgroupid;
    public int isFamilyLeader;
    public Group group;
    public List<Badge> badge;
    /**
     * Reads false until it is assigned.
     */
    public boolean online;

    public int getGuard() {
        return guard;
    }

    public int getVip() {
        return vip;
    }
}
