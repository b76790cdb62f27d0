/*
 * Holds a snapshot of a table sent back under the tag string "0xA2": user and table ids, banker
 * and vice-banker details, bet limits, and per-position lists of bets, cards and results. Unlike
 * the request classes it has no struct annotations, so nothing here packs or parses it; other code
 * fills it through the setters and reads it through the getters. Every field starts at Java's
 * default, 0 for numbers and null for the String and the lists, and every setter stores its
 * argument as given, with no checks and no copying.
 */
package com.ixravel.xblive.games.ly.been.response;

import java.util.List;

public class AgainLoginRes {
    /**
     * Static, so the tag can be read without an instance; it returns the same constant as the
     * public field.
     */
    public static String getTag() {
        return tag;
    }

    /**
     * A plain string, not a parsed number; code matching it must use this exact text.
     */
    public static final String tag = "0xA2";

    /**
     * Never set by the class itself, so it stays null until setHeader is called.
     */
    private String header;
    private int gameState;

    private int iUserID;

    private int iServerTime;

    /**
     * Shorts, like the sit-down request's table fields, so each holds only -32768 to 32767.
     */
    private short iTableNum;
    private short usTableNumExtra;

    /**
     * A single signed byte covering -128 to 127; nothing here ties it to the size of the
     * PlayerInfo list.
     */
    private byte cPlayerNum;


    /**
     * 庄家本轮局数
     */
    private int bankerRound;
    /**
     * 连庄限制
     */
    private int bankerLimitPoint;
    /**
     * Like the other int flags around it, it has no named values here and any int is accepted.
     */
    private int reqBankerBefore;
    /**
     * 选庄阶段是否可有选择取消上庄
     */
    private int bankerCouldUnBanker;
    /**
     * 本游戏总抽水
     */
    private long gameRoyalty;
    /**
     * This long and the list factionGetPoint2 are separate fields with separate accessors; setting
     * one leaves the other unchanged.
     */
    private long factionGetPoint;

    private int remainTime;

    private int currentCanBetMaxPoint;
    /**
     * A long, while currentCanBetMaxPoint is an int, so this one can hold totals above 2147483647
     * that the other cannot.
     */
    private long currentAllCanBetMaxPoint;
    private int canUnbankerWithRound;

    private String bankerName;
    /**
     * 庄家信息
     */
    private long bankerScore;
    private int bankerSex;
    /**
     * bankerID and TableBankerIndex are independent fields; nothing here keeps them in step when
     * one changes.
     */
    private int bankerID;

    private int viceBankerID;
    /**
     * Capitalised fields like this one are assigned in their setters without this., which works
     * because each parameter name starts lower case.
     */
    private int TableViceBankerIndex;
    private long viceBankerPayScore;
    private long maxBetViceBankerScore;
    private long vicebankerScore;


    private int TableBankerIndex;
    /**
     * List fields default to null, not to an empty list, so callers must check for null before
     * iterating any of them.
     */
    private List<Integer> betPoint;

    private List<Long> factionBetPoint;
    /**
     * The four card lists are separate, and nothing here requires them to match each other or
     * betPoint in length.
     */
    private List<Byte> Card1;
    private List<Byte> Card2;
    private List<Byte> Card3;

    private List<Byte> Card4;
    private List<Integer> comparePoint;
    private List<Byte> winFaction;
    private List<Long> selfGetPoint;
    private List<Integer> canBetPoint;
    private List<Integer> chipsNum;
    private List<Integer> factionGetPoint2;

    /**
     * The field shares its name with its element type; inside List<PlayerInfo> the name means the
     * type, while in getPlayerInfo and setPlayerInfo it means this field.
     */
    private List<PlayerInfo> PlayerInfo;

    public int getiUserID() {
        return iUserID;
    }

    public void setiUserID(int iUserID) {
        this.iUserID = iUserID;
    }

    public int getiServerTime() {
        return iServerTime;
    }

    public void setiServerTime(int iServerTime) {
        this.iServerTime = iServerTime;
    }

    public short getiTableNum() {
        return iTableNum;
    }

    public void setiTableNum(short iTableNum) {
        this.iTableNum = iTableNum;
    }

    public short getUsTableNumExtra() {
        return usTableNumExtra;
    }

    public void setUsTableNumExtra(short usTableNumExtra) {
        this.usTableNumExtra = usTableNumExtra;
    }

    public byte getcPlayerNum() {
        return cPlayerNum;
    }

    public void setcPlayerNum(byte cPlayerNum) {
        this.cPlayerNum = cPlayerNum;
    }


    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * The state is a bare int with no named values here, so any number can be stored and read back
     * unchanged.
     */
    public int getGameState() {
        return gameState;
    }

    public void setGameState(int gameState) {
        this.gameState = gameState;
    }

    public int getTableBankerIndex() {
        return TableBankerIndex;
    }

    public void setTableBankerIndex(int tableBankerIndex) {
        TableBankerIndex = tableBankerIndex;
    }

    public int getCurrentCanBetMaxPoint() {
        return currentCanBetMaxPoint;
    }

    public void setCurrentCanBetMaxPoint(int currentCanBetMaxPoint) {
        this.currentCanBetMaxPoint = currentCanBetMaxPoint;
    }

    public long getCurrentAllCanBetMaxPoint() {
        return currentAllCanBetMaxPoint;
    }

    public void setCurrentAllCanBetMaxPoint(long currentAllCanBetMaxPoint) {
        this.currentAllCanBetMaxPoint = currentAllCanBetMaxPoint;
    }

    public long getGameRoyalty() {
        return gameRoyalty;
    }

    public void setGameRoyalty(long gameRoyalty) {
        this.gameRoyalty = gameRoyalty;
    }

    public long getFactionGetPoint() {
        return factionGetPoint;
    }

    public void setFactionGetPoint(long factionGetPoint) {
        this.factionGetPoint = factionGetPoint;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public int getBankerCouldUnBanker() {
        return bankerCouldUnBanker;
    }

    public void setBankerCouldUnBanker(int bankerCouldUnBanker) {
        this.bankerCouldUnBanker = bankerCouldUnBanker;
    }

    public int getReqBankerBefore() {
        return reqBankerBefore;
    }

    public void setReqBankerBefore(int reqBankerBefore) {
        this.reqBankerBefore = reqBankerBefore;
    }

    public int getBankerLimitPoint() {
        return bankerLimitPoint;
    }

    public void setBankerLimitPoint(int bankerLimitPoint) {
        this.bankerLimitPoint = bankerLimitPoint;
    }

    public int getBankerRound() {
        return bankerRound;
    }

    public void setBankerRound(int bankerRound) {
        this.bankerRound = bankerRound;
    }

    public int getCanUnbankerWithRound() {
        return canUnbankerWithRound;
    }

    public void setCanUnbankerWithRound(int canUnbankerWithRound) {
        this.canUnbankerWithRound = canUnbankerWithRound;
    }

    public String getBankerName() {
        return bankerName;
    }

    public void setBankerName(String bankerName) {
        this.bankerName = bankerName;
    }

    public long getBankerScore() {
        return bankerScore;
    }

    public void setBankerScore(long bankerScore) {
        this.bankerScore = bankerScore;
    }

    public int getBankerSex() {
        return bankerSex;
    }

    public void setBankerSex(int bankerSex) {
        this.bankerSex = bankerSex;
    }

    public int getBankerID() {
        return bankerID;
    }

    public void setBankerID(int bankerID) {
        this.bankerID = bankerID;
    }

    public int getViceBankerID() {
        return viceBankerID;
    }

    public void setViceBankerID(int viceBankerID) {
        this.viceBankerID = viceBankerID;
    }

    public int getTableViceBankerIndex() {
        return TableViceBankerIndex;
    }

    public void setTableViceBankerIndex(int tableViceBankerIndex) {
        TableViceBankerIndex = tableViceBankerIndex;
    }

    public long getViceBankerPayScore() {
        return viceBankerPayScore;
    }

    public void setViceBankerPayScore(long viceBankerPayScore) {
        this.viceBankerPayScore = viceBankerPayScore;
    }

    public long getMaxBetViceBankerScore() {
        return maxBetViceBankerScore;
    }

    public void setMaxBetViceBankerScore(long maxBetViceBankerScore) {
        this.maxBetViceBankerScore = maxBetViceBankerScore;
    }

    public long getVicebankerScore() {
        return vicebankerScore;
    }

    public void setVicebankerScore(long vicebankerScore) {
        this.vicebankerScore = vicebankerScore;
    }

    public List<PlayerInfo> getPlayerInfo() {
        // Returns the stored list itself, so changes made through it show up in this object.
        return PlayerInfo;
    }

    public void setPlayerInfo(List<PlayerInfo> playerInfo) {
        // Keeps the caller's list reference; later changes the caller makes to that list are seen
        // here too.
        PlayerInfo = playerInfo;
    }

    public List<Integer> getBetPoint() {
        return betPoint;
    }

    public void setBetPoint(List<Integer> betPoint) {
        this.betPoint = betPoint;
    }

    public List<Long> getFactionBetPoint() {
        return factionBetPoint;
    }

    public void setFactionBetPoint(List<Long> factionBetPoint) {
        this.factionBetPoint = factionBetPoint;
    }

    public List<Byte> getCard1() {
        // Returns null until setCard1 has been called, as with the other card getters.
        return Card1;
    }

    public void setCard1(List<Byte> card1) {
        Card1 = card1;
    }

    public List<Byte> getCard2() {
        return Card2;
    }

    public void setCard2(List<Byte> card2) {
        Card2 = card2;
    }

    public List<Byte> getCard3() {
        return Card3;
    }

    public void setCard3(List<Byte> card3) {
        Card3 = card3;
    }

    public List<Byte> getCard4() {
        return Card4;
    }

    public void setCard4(List<Byte> card4) {
        Card4 = card4;
    }

    public List<Integer> getComparePoint() {
        return comparePoint;
    }

    public void setComparePoint(List<Integer> comparePoint) {
        this.comparePoint = comparePoint;
    }

    public List<Byte> getWinFaction() {
        return winFaction;
    }

    public void setWinFaction(List<Byte> winFaction) {
        this.winFaction = winFaction;
    }

    public List<Long> getSelfGetPoint() {
        return selfGetPoint;
    }

    public void setSelfGetPoint(List<Long> selfGetPoint) {
        // Stores the reference directly; passing null clears the field back to its initial state.
        this.selfGetPoint = selfGetPoint;
    }

    public List<Integer> getCanBetPoint() {
        return canBetPoint;
    }

    public void setCanBetPoint(List<Integer> canBetPoint) {
        this.canBetPoint = canBetPoint;
    }

    public List<Integer> getChipsNum() {
        return chipsNum;
    }

    public void setChipsNum(List<Integer> chipsNum) {
        this.chipsNum = chipsNum;
    }

    public List<Integer> getFactionGetPoint2() {
        return factionGetPoint2;
    }

    public void setFactionGetPoint2(List<Integer> factionGetPoint2) {
        // Stores the reference without copying it, like the other list setters, and leaves the
        // long factionGetPoint untouched.
        this.factionGetPoint2 = factionGetPoint2;
    }
}
