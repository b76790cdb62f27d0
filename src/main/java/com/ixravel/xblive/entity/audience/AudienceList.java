/*
 * Pairs an int visitors count with a list of Audience entries; the two are set separately, so
 * nothing here keeps the count equal to the list size.
 */
package com.ixravel.xblive.entity.audience;

import java.util.List;

public class AudienceList {
    private int visitors;
    private List<Audience> userList;

    public int getVisitors() {
        return visitors;
    }

    public void setVisitors(int visitors) {
        this.visitors = visitors;
    }

    public List<Audience> getUserList() {
        return userList;
    }

    public void setUserList(List<Audience> userList) {
        this.userList = userList;
    }
}
