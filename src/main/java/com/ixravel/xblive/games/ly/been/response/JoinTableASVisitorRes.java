/*
 * Holds, as a plain bean, the snapshot a client gets on joining a table: table and player
 * identifiers, game state and remaining time, betting limits, per-faction bets and winnings, the
 * four dealt card lists with compare results, and the current banker and vice banker. It has no
 * logic of its own. Each field is filled through its setter and read back through its getter, with
 * no call order required. Nothing checks that related fields agree, such as that the lists have
 * matching lengths.
 */
package com.ixravel.xblive.games.ly.been.response;

import java.util.List;

/**
 * 加入游戏响应
 */

public class JoinTableASVisitorRes {
    //用户id
    private int iUserID;
    //桌子号
    private short iTableNum;
    /**
     * Stored as a signed Java short, so a 16-bit value above 32767 reads back negative; for
     * example 40000 becomes -25536, and Short.toUnsignedInt recovers 40000.
     */
    private short usTableNumExtra;
    //玩家数量
    private byte cPlayerNum;
    //数据包头
    private String header;


    //游戏状态
    private int gameState;

    /**
     * 当前庄家位置
     */
    private int TableBankerIndex;
    /**
     * 自己最多下注数目
     */
    private int currentCanBetMaxPoint;

    /**
     * Kept as a long, wider than the int currentCanBetMaxPoint; the two are set separately and
     * nothing here checks one against the other.
     */
    private long currentAllCanBetMaxPoint;
    /**
     * Null until setBetPoint is called; the class imposes no length on it and no link to
     * factionBetPoint, which holds longs rather than ints.
     */
    private List<Integer> betPoint;
    private List<Long> factionBetPoint;

    /**
     * Each card list holds raw bytes with no decoding here; OpenCardNoticeRes splits such bytes
     * into high and low 4-bit halves when printing them.
     */
    private List<Byte> Card1;
    private List<Byte> Card2;
    private List<Byte> Card3;
    private List<Byte> Card4;

    //比牌结果 闲，天，地，玄，黄，对应的牌点数
    private List<Integer> comparePoint;

    //获胜阵营
    private List<Byte> winFaction;

    /**
     * Null until set; it holds longs and is not derived from factionGetPoint or factionGetPoint2.
     */
    private List<Long> selfGetPoint;

    /**
     * Separate from factionGetPoint: this one holds ints and that one longs, and neither is
     * computed from the other, so each must be set on its own.
     */
    private List<Integer> factionGetPoint2;

    //游戏金币
    private long gameRoyalty;

    //阵营赢钱信息信息
    private List<Long> factionGetPoint;

    //剩余时间
    private long remainTime;

    //取消坐庄  0-可以取消,1-不能取消 仅限自己
    private byte bankerCouldUnBanker;

//申请下庄  255代表没有申请下庄   其他值为申请下庄的局数  仅限自己
    private byte reqBankerBefore;


    //坐庄最少分数的限制
    private int bankerLimitPoint;
    //当前坐庄局数 (庄家是自己)
    private int bankerRound;
    //可以下庄的局数
    private int canUnbankerWithRound;

    /**
     * Null until set, like every String and List field here; the banker's id, score and sex are
     * separate fields that nothing keeps in step with this name.
     */
    private String bankerName;
    //庄的分数
    private long bankerScore;
    //庄的性别
    private byte bankerSex;
    //庄的id
    private int bankerID;

    /**
     * Null until set, and independent of chipsNum, whose length this class never compares with it.
     */
    private List<Integer> canBetPoint;

    //所有筹码的数量
    private List<Integer> chipsNum;


    //副庄id
    private int viceBankerID;
    //副庄位置
    private int TableViceBankerIndex;
    //副庄最多赔付
    private long viceBankerPayScore;
    //最大副庄投注限制
    private long maxBetViceBankerScore;
    //副庄分数
    private long vicebankerScore;

    /**
     * Leaves every field at its Java default: numeric fields are 0 and Strings and Lists are null,
     * so reading a list before its setter runs yields null.
     */
    public JoinTableASVisitorRes() {
    }

    public int getiUserID() {
        return iUserID;
    }

    public void setiUserID(int iUserID) {
        this.iUserID = iUserID;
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

    public int getGameState() {
        return gameState;
    }

    public void setGameState(int gameState) {
        this.gameState = gameState;
    }

    public int getTableBankerIndex() {
        return TableBankerIndex;
    }

    /**
     * Assigns without this because the field name starts with a capital T and so differs in case
     * from the parameter; the card setters follow the same pattern.
     */
    public void setTableBankerIndex(int tableBankerIndex) {
        TableBankerIndex = tableBankerIndex;
    }

    public int getCurrentCanBetMaxPoint() {
        return currentCanBetMaxPoint;
    }

    public void setCurrentCanBetMaxPoint(int currentCanBetMaxPoint) {
        this.currentCanBetMaxPoint = currentCanBetMaxPoint;
    }

    /**
     * Returns the same list reference the setter stored, not a copy, so changes made through it
     * alter this object's state; the other list accessors behave the same way.
     */
    public List<Integer> getBetPoint() {
        return betPoint;
    }

    public void setBetPoint(List<Integer> betPoint) {
        this.betPoint = betPoint;
    }

    public List<Byte> getCard1() {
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
        this.selfGetPoint = selfGetPoint;
    }

    public long getGameRoyalty() {
        return gameRoyalty;
    }

    public void setGameRoyalty(long gameRoyalty) {
        this.gameRoyalty = gameRoyalty;
    }

    public List<Long> getFactionGetPoint() {
        return factionGetPoint;
    }

    public void setFactionGetPoint(List<Long> factionGetPoint) {
        this.factionGetPoint = factionGetPoint;
    }

    public long getCurrentAllCanBetMaxPoint() {
        return currentAllCanBetMaxPoint;
    }

    public void setCurrentAllCanBetMaxPoint(long currentAllCanBetMaxPoint) {
        this.currentAllCanBetMaxPoint = currentAllCanBetMaxPoint;
    }

    public List<Long> getFactionBetPoint() {
        return factionBetPoint;
    }

    public void setFactionBetPoint(List<Long> factionBetPoint) {
        this.factionBetPoint = factionBetPoint;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    /**
     * Returns the raw byte; values other than the two listed on the field are accepted and
     * returned unchanged.
     */
    public byte getBankerCouldUnBanker() {
        return bankerCouldUnBanker;
    }

    public void setBankerCouldUnBanker(byte bankerCouldUnBanker) {
        this.bankerCouldUnBanker = bankerCouldUnBanker;
    }

    /**
     * Java bytes are signed, so the 255 no-request marker comes back as -1 and a test like
     * getReqBankerBefore() == 255 is never true; compare with (byte) 255 or use
     * Byte.toUnsignedInt.
     */
    public byte getReqBankerBefore() {
        return reqBankerBefore;
    }

    public void setReqBankerBefore(byte reqBankerBefore) {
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

    public byte getBankerSex() {
        return bankerSex;
    }

    public void setBankerSex(byte bankerSex) {
        this.bankerSex = bankerSex;
    }

    public int getBankerID() {
        return bankerID;
    }

    public void setBankerID(int bankerID) {
        this.bankerID = bankerID;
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

    public List<Integer> getFactionGetPoint2() {
        return factionGetPoint2;
    }

    public void setFactionGetPoint2(List<Integer> factionGetPoint2) {
        this.factionGetPoint2 = factionGetPoint2;
    }
}
