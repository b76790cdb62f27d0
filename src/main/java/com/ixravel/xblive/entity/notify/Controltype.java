/*
 * Maps the controltype string of a push notice to an enum constant and, through match, converts
 * that notice's payload into the right bean type before storing it in a caller's map. Each
 * constant holds the wire string, the bean class and a style that picks the payload's shape: a
 * data object by default, a list array, a data array, no payload, or the raw JSON. Unknown strings
 * fall back to Other, which keeps the payload as text.
 */
package com.ixravel.xblive.entity.notify;

import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.TopLine;
import com.ixravel.xblive.entity.redpacket.RedPacketBroadcast;
import com.ixravel.xblive.entity.redpacket.RedPacketOver;
import com.ixravel.xblive.tools.JsonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public enum Controltype {
    gift("gift", Gift.class),
    onlineGift("onlineGift", OnlineGift.class),
    richerLevel("richerLevel", ChatUser.class),
    guard("guard", Guard.class),
    anchorLevel("anchorLevel", Level.class),
    buyvip("buyvip", Buyvip.class),
    follow("follow", Follow.class),
    room("room", NotifyRoom.class),
    subbroadcast("subbroadcast", Subbroadcast.class),
    fly("fly", Fly.class),
    luckyGift("luckyGift", LuckyGift.class, Controltype.LIST),
    qixiGift("qixiGift", QixiGift.class),
    gameFace("gameFace", GameFace.class),
    worldbroadcast("worldbroadcast", Worldbroadcast.class),
    /**
     * The wire string differs from the constant name, so match finds this with "activityBroadCast"
     * while getControltype needs "activitybroadcast".
     */
    activitybroadcast("activityBroadCast", ActivityBroadcast.class),
    redPackageChange("redPackageChange", RedPackageChange.class), // 发红包
    bettingResult("bettingResult", BettingResult.class),  // 竞猜结果广播
    specialSwf("specialSwf", SpecialSwf.class),  // 特效礼物广播
    anchorVerifyShow("anchorVerifyShow", AnchorVerifyShow.class),  // 竞拍结束--卖主广播消息
    updateBet("updateBet", String.class),// 投注广播
    sysAnnouncement("sysAnnouncement", SysAnnouncement.class, Controltype.DATALIST), // 系统消息
    richerLevelAllRoom("richerLevelAllRoom", RicherLevelAllRoom.class), // 全站中奖广播
    anchorLevelAllRoom("anchorLevelAllRoom", AnchorLevelAllRoom.class),
    springFestival("springFestival", SpringFestival.class),
    springFestivalResult("springFestivalResult", String.class, Controltype.LIST),
    /* 插播信息 */
    showStatus2("showStatus2", NotifyRoom.class),
    showStatus("showStatus", NotifyRoom.class),
    diceGameDeclarer("diceGameDeclarer", String.class, Controltype.DONOTHING),
    diceGameDeclarerLeave("diceGameDeclarerLeave", String.class, Controltype.DONOTHING),
    diceGameStart("diceGameStart", String.class, Controltype.DONOTHING),
    diceGameStake("diceGameStake", String.class, Controltype.DONOTHING),
    diceGameStakeResult("diceGameStakeResult", String.class, Controltype.DONOTHING),
    //主播的经验
    anchorExp("anchorExp", String.class, Controltype.DATANULL),
    anchorMovie("anchorMovie", String.class, Controltype.DATANULL),
    getgift("getgift", GetBoxGift.class),//获取盲盒礼物取
    headlineVote("headlineVote", TopLine.class),//头条投票
    redpacketGameChange("redpacketGameChange", RedPacketOver.class),//定时红包结束
    redpacketLucky("redpacketLucky", RedPacketBroadcast.class),//定时红包获得列表
    redpacketDoom("redpacketDoom", RedPacketBroadcast.class),//定时红包中雷
    langyangGame("langyangGame",LangyangGame.class),
    /**
     * Also the fallback for unknown strings; a notice that literally says "Other" is matched
     * directly and takes the default data-object branch, not the fallback one.
     */
    Other("Other", String.class);

    public int getStyle() {
        return style;
    }

    /**
     * Enum constants are single shared instances, so a change here alters how every later match
     * call treats this type.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    private String type;
    private Class<?> cls;
    private int style = DEFAULT;

    /**
     * Style codes checked in match; any value outside 1 to 4 takes the default data-object branch.
     */
    private static final int DEFAULT = 0, LIST = 1, DATALIST = 2, DATANULL = 3, DONOTHING = 4;

    Controltype(String type, Class<?> cls) {
        this.type = type;
        this.cls = cls;
    }

    Controltype(String type, Class<?> cls, int style) {
        this.type = type;
        this.cls = cls;
        this.style = style;
    }

    public String getType() {
        return this.type;
    }

    public static Controltype match(String type, JSONObject json, Map<String, Object> map)
            throws JSONException {
        Controltype matched = null;
        // Linear scan over values() with equals, so a null type matches nothing and ends up as
        // Other.
        for (Controltype controltype : Controltype.values()) {
            if (controltype.type.equals(type)) {
                matched = controltype;
                break;
            } else {
                continue;
            }
        }

        if (matched != null) {
            if (matched.getStyle() == LIST) {
                // LIST: the list array becomes a bean list under "list"; getJSONArray throws
                // JSONException if list is absent.
                map.put("list",
                        JsonUtil.jsonToBeanArray(json.getJSONArray("list").toString(),
                                matched.cls));
            } else if (matched.getStyle() == DATALIST) {
                // DATALIST: the data array becomes a bean list stored under "data", so getData
                // then returns a list rather than one bean.
                map.put("data",
                        JsonUtil.jsonToBeanArray(json.getJSONArray("data").toString(),
                                matched.cls));
            } else if (matched.getStyle() == DATANULL) {
                // DATANULL: nothing is parsed; the map gets the type string itself, e.g.
                // "anchorExp".
                map.put("data", matched.getType());
            } else if (matched.getStyle() == DONOTHING) {
                // DONOTHING: the whole JSONObject, controltype key included, goes in unparsed.
                map.put("data", json);
            } else {
                // DEFAULT: the nested data object is mapped onto cls; a missing data key throws
                // JSONException.
                map.put("data",
                        JsonUtil.jsonToBean(json.getJSONObject("data").toString(),
                                matched.cls));
            }

        } else if (matched == null) {
            // With a null json the map is not touched and only Other is returned.
            matched = Controltype.Other;
            if (json != null)
                map.put("data", json.toString());
        }

        return matched;
    }

    /**
     * Looks up by constant name via valueOf, which throws IllegalArgumentException on unknown
     * names instead of falling back to Other.
     */
    public static Controltype getControltype(String type) {
        return Controltype.valueOf(type);
    }
}
