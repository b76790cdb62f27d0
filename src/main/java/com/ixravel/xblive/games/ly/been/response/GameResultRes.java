/*
 * Holds the result record keyed 0xB9: a table position index, royalty and money amounts stored as
 * long, three lists of long points and a list of bytes. Values enter only through setters and
 * leave through getters; nothing is computed here. toString leaves out the byte list.
 */
package com.ixravel.xblive.games.ly.been.response;

import java.util.List;

public class GameResultRes {
    public static final String tag="0xB9";

    public int getTableLocationIndex() {
        return TableLocationIndex;
    }

    public void setTableLocationIndex(int tableLocationIndex) {
        TableLocationIndex = tableLocationIndex;
    }

    private int TableLocationIndex;

    private long gameRoyalty;

    private long bankerMoney;

    private long llMoney;

    private long viceBankerMoney;

    private List<Long> selfGetPoint;

    private List<Long> factionGetPoint;

    private List<Long> factionGetPoint2;

    public long getGameRoyalty() {
        return gameRoyalty;
    }

    /**
     * Takes an int and widens it into the long field, so values outside the int range cannot be
     * set through this method. setViceBankerMoney works the same way, while setBankerMoney and
     * setLlMoney take a long.
     */
    public void setGameRoyalty(int gameRoyalty) {
        this.gameRoyalty = gameRoyalty;
    }

    public long getBankerMoney() {
        return bankerMoney;
    }

    public void setBankerMoney(long bankerMoney) {
        this.bankerMoney = bankerMoney;
    }

    public long getLlMoney() {
        return llMoney;
    }

    public void setLlMoney(long llMoney) {
        this.llMoney = llMoney;
    }

    public long getViceBankerMoney() {
        return viceBankerMoney;
    }

    public void setViceBankerMoney(int viceBankerMoney) {
        this.viceBankerMoney = viceBankerMoney;
    }

    /**
     * Static, so the key can be read without an instance.
     */
    public static String getTag() {
        return tag;
    }

    public List<Long> getSelfGetPoint() {
        return selfGetPoint;
    }

    public void setSelfGetPoint(List<Long> selfGetPoint) {
        this.selfGetPoint = selfGetPoint;
    }

    public List<Long> getFactionGetPoint() {
        return factionGetPoint;
    }

    public void setFactionGetPoint(List<Long> factionGetPoint) {
        this.factionGetPoint = factionGetPoint;
    }

    /**
     * The only field that toString does not include.
     */
    private List<Byte> gameResultUserData;

    public List<Byte> getGameResultUserData() {
        return gameResultUserData;
    }

    public void setGameResultUserData(List<Byte> gameResultUserData) {
        this.gameResultUserData = gameResultUserData;
    }

    public List<Long> getFactionGetPoint2() {
        return factionGetPoint2;
    }

    public void setFactionGetPoint2(List<Long> factionGetPoint2) {
        this.factionGetPoint2 = factionGetPoint2;
    }

    @Override
    public String toString() {
        return "GameResultRes{" +
                "TableLocationIndex=" + TableLocationIndex +
                ", gameRoyalty=" + gameRoyalty +
                ", bankerMoney=" + bankerMoney +
                ", llMoney=" + llMoney +
                ", viceBankerMoney=" + viceBankerMoney +
                ", selfGetPoint=" + selfGetPoint +
                ", factionGetPoint=" + factionGetPoint +
                ", factionGetPoint2=" + factionGetPoint2 +
                '}';
    }
}
