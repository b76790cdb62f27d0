/*
 * Event object for the dice game: an event type from the nested enum plus an untyped payload.
 * Receivers decide how to cast data from eventType, so the payload each type carries must match on
 * the sending and receiving sides.
 */
package com.ixravel.xblive.entity;

/**
 * 事件类型
 */

public class SicBoEvent {
    public enum SicBoEventType{
        CMD_USERKICK,         //被踢下线
        CMD_AUTOSTARTCHANGE,     //自动上庄
        CMD_CHATNOTIFY_BROADCAST, //房间聊聊
        CMD_BIGERWINNER_BROADCAST, //赢钱大于房间TopN名
        CMD_CURRENTPLAYER_GOLD_CHANGE, //修改当前用户欢乐币
        CMD_START_COUNTDOWN,  //开始倒数
        CMD_OPEN_COUNTDOWN,   //开始开牌倒数
        CMD_TOAST_MSG,        //消息弹出响应
        CMD_SHOWLASTRESULT,   //显示上盘结果
        CMD_UPDATA_BANKERCASH, //更新庄家信息
        CMD_START_LOADING,
        CMD_END_LOADING,
        CMD_OPENDICE,              //开牌
        CMD_SELFBETSUCCESS,     //自己下注响应
        CMD_PLAYBEBANKER,         //筹码可用，当前用户不能下注
        CMD_STARTBET,                 //开始下注
        CMD_PLAYERNOTBEBANKER,     //当前用户可下注
        CMD_GAMESTATUS_CHANG,         //切换背景音乐
        CMD_BEGINBET,                 //开始下注
        CMD_PLAYERBETED,         //用户下注回复
        CMD_RUNNING,
        CMD_FINISH,
        CMD_LOADGAMEINFO,      //请求游戏响应状态
        CMD_ROBCOUNTDOWN,
        CMD_STOPLIVING,     //主播结束直播

    }
    public SicBoEventType eventType;
    /**
     * Object-typed payload; a wrong cast on the receiving side fails only at runtime with
     * ClassCastException.
     */
    public Object data;
    public SicBoEvent(SicBoEventType type,Object object){
        eventType = type;
        data  = object;
    }

    /**
     * Leaves eventType and data null.
     */
    public SicBoEvent() {

    }
}
