/*
 * Carries the deal notice for one round: the faction dealt first, two roll values, four lists of
 * card bytes, the compare points and the winning factions. Besides getters and setters, toString
 * renders each card byte as its high and low 4-bit halves through printlnAscii, getHeight4 and
 * getLow4. The other lists print through their own toString.
 */
package com.ixravel.xblive.games.ly.been.response;

import java.util.List;

/**
 * 客户端用  牌局开始发牌
 */

public class OpenCardNoticeRes {

    /**
     * Readable both as this public constant and through the static getTag, which returns the same
     * string.
     */
    public static final String tag = "0x38";
    //首先发牌的阵营
    private int firstDealFaction;
    //摇点点数
    private int rollPoint;
    //摇点点数
    private int rollPointTwo;
    /**
     * Each byte packs two 4-bit values that toString shows separately; the lists stay null until
     * their setters run.
     */
    private List<Byte> Card1;
    private List<Byte> Card2;
    private List<Byte> Card3;
    private List<Byte> Card4;

    //比牌结果 闲，天，地，玄，黄，对应的牌点数
    private List<Integer> comparePoint;

    //获胜阵营
    private List<Byte> winFaction;

    public static String getTag(){
        return OpenCardNoticeRes.tag;
    }

    public OpenCardNoticeRes() {
    }

    public int getFirstDealFaction() {
        return firstDealFaction;
    }

    public void setFirstDealFaction(int firstDealFaction) {
        this.firstDealFaction = firstDealFaction;
    }

    public int getRollPoint() {
        return rollPoint;
    }

    public void setRollPoint(int rollPoint) {
        this.rollPoint = rollPoint;
    }

    public int getRollPointTwo() {
        return rollPointTwo;
    }

    public void setRollPointTwo(int rollPointTwo) {
        this.rollPointTwo = rollPointTwo;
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

    /**
     * The card lists go through printlnAscii; a card list that is still null prints as "null",
     * as do comparePoint and winFaction.
     */
    @Override
    public String toString() {
        return "OpenCardNoticeRes{" +
                "firstDealFaction=" + firstDealFaction +
                ", rollPoint=" + rollPoint +
                ", rollPointTwo=" + rollPointTwo +
                ", Card1=" + printlnAscii(Card1) +
                ", Card2=" + printlnAscii(Card2) +
                ", Card3=" + printlnAscii(Card3) +
                ", Card4=" + printlnAscii(Card4) +
                ", comparePoint=" + comparePoint +
                ", winFaction=" + winFaction +
                '}';
    }

    /**
     * Builds one line per byte, each ending in a newline, so the result spans several lines inside
     * toString. An empty list returns an empty string. For bytes 0x3A and 0x05 the lines are high
     * 3, low 10, then high 0, low 5.
     */
    private String printlnAscii(List<Byte> Card) {
        if (Card == null) {
            return "null";
        }
        String s = "";
        for (int i = 0; i < Card.size(); i++) {
            s += "高位:" + getHeight4(Card.get(i)) + "   低位:" + getLow4(Card.get(i)) + "\n";
        }

        return s;
    }

    //获取高4位
    public int getHeight4(byte data) {
        // Masks before shifting, so the result is always 0 to 15 even for a negative byte: (byte)
        // 0xA5 widens to 0xFFFFFFA5, masks to 0xA0 and shifts to 10.
        return (data & 0xf0) >> 4;
    }

    //获取低4位
    public int getLow4(byte data) {
        // Keeps only the lowest four bits, giving 0 to 15; for (byte) 0xA5 it returns 5.
        return data & 0x0f;
    }
}
