/*
 * JSONModel subclass holding an info string, a ToUser and a CharmStar, with getters, setters and a
 * debug toString.
 */
package com.ixravel.xblive.entity;

import org.json.JSONObject;

public class ChatDataBean extends JSONModel {
    private String                    info;

    private ToUser userdata;

    private CharmStar charmStar;


    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }



    public ToUser getUserdata() {
        return userdata;
    }

    public void setUserdata(ToUser userdata) {
        this.userdata = userdata;
    }


    public CharmStar getCharmStar() {
        return charmStar;
    }

    public void setCharmStar(CharmStar charmStar) {
        this.charmStar = charmStar;
    }

    @Override
    public void initFromJson(JSONObject data) throws Exception {

    }


    @Override
    public String toString() {
        // Nested objects print through their own toString, and null fields print as null.
        return "ChatDataBean{" +
                "info='" + info + '\'' +
                ", userdata=" + userdata +
                ", charmStar=" + charmStar +
                '}';
    }
}
