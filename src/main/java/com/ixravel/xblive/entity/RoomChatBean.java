/*
 * Room chat message: the text in info, plus either the sending user in userdata or a CharmStar.
 * Each two-argument constructor fills the text and one of these, leaving the other null, so
 * readers should check both before use.
 */
package com.ixravel.xblive.entity;

public class RoomChatBean {
    /**
     * 房间聊天bean
     */
    public CharmStar charmStar;
    public RoomChatBean(String str){
        info=str;
    }
    public RoomChatBean(String str, ToUser toUser){
        info=str;
        userdata=toUser;
    }
    public RoomChatBean(String str, CharmStar star){
        info=str;
        charmStar=star;
    }
    /** For JSON readers, which set the fields. */
    public RoomChatBean(){
    }
    public CharmStar getCharmStar() {
        return charmStar;
    }

    public void setCharmStar(CharmStar charmStar) {
        this.charmStar = charmStar;
    }
    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String info;//	String	消息内容


    public ToUser getUserdata() {
        return userdata;
    }

    public void setUserdata(ToUser userdata) {
        this.userdata = userdata;
    }

    public ToUser userdata;//	User	发送聊天用户
}
