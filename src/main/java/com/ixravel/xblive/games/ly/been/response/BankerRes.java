/*
 * Holds the record keyed 0x39: five requesting player names with a list of scores, a banker id, a
 * vice-banker index and id, a sex type and a first-banker flag. Values enter only through setters,
 * and the query methods read them back. isBanker matches either the banker id or any of the five
 * names. isBankerListFull requires all five names to be non-empty. getBankerSize derives a count
 * from the scores.
 */
package com.ixravel.xblive.games.ly.been.response;

import com.ixravel.xblive.tools.Utils;

import java.util.List;

public class BankerRes {
    public static final String tag="0x39";

    //byte
    private short firstIsBanker;
    //char[8]
    private String reqPlayerName1;
    private String reqPlayerName2;
    private String reqPlayerName3;
    private String reqPlayerName4;
    private String reqPlayerName5;
    //int
    private int sexType;

    //roomExInfo
    private int bankerId;
    private int viceBankerIndex;
    private int viceBankerId;
    //*long[5]
    private List<Long> reqPlayerScore;


    public short getFirstIsBanker() {
        return firstIsBanker;
    }

    public void setFirstIsBanker(short firstIsBanker) {
        this.firstIsBanker = firstIsBanker;
    }

    public String getReqPlayerName1() {
        return reqPlayerName1;
    }

    public void setReqPlayerName1(String reqPlayerName1) {
        this.reqPlayerName1 = reqPlayerName1;
    }

    public String getReqPlayerName2() {
        return reqPlayerName2;
    }

    public void setReqPlayerName2(String reqPlayerName2) {
        this.reqPlayerName2 = reqPlayerName2;
    }

    public String getReqPlayerName3() {
        return reqPlayerName3;
    }

    public void setReqPlayerName3(String reqPlayerName3) {
        this.reqPlayerName3 = reqPlayerName3;
    }

    public String getReqPlayerName4() {
        return reqPlayerName4;
    }

    public void setReqPlayerName4(String reqPlayerName4) {
        this.reqPlayerName4 = reqPlayerName4;
    }

    public String getReqPlayerName5() {
        return reqPlayerName5;
    }

    public void setReqPlayerName5(String reqPlayerName5) {
        this.reqPlayerName5 = reqPlayerName5;
    }

    public int getSexType() {
        return sexType;
    }

    public void setSexType(int sexType) {
        this.sexType = sexType;
    }

    public int getBankerId() {
        return bankerId;
    }

    public void setBankerId(int bankerId) {
        this.bankerId = bankerId;
    }

    public int getViceBankerIndex() {
        return viceBankerIndex;
    }

    public void setViceBankerIndex(int viceBankerIndex) {
        this.viceBankerIndex = viceBankerIndex;
    }

    public int getViceBankerId() {
        return viceBankerId;
    }

    public void setViceBankerId(int viceBankerId) {
        this.viceBankerId = viceBankerId;
    }

    public List<Long> getReqPlayerScore() {
        return reqPlayerScore;
    }

    public void setReqPlayerScore(List<Long> reqPlayerScore) {
        this.reqPlayerScore = reqPlayerScore;
    }

    public boolean isBanker(int id){
        // Compares only against bankerId; viceBankerId is not checked.
        return id == bankerId;
    }

    public boolean isBanker(String name){
        // name must not be null, since equals is called on it. Name fields that are null simply
        // fail to match.
        return name.equals(reqPlayerName1) || name.equals(reqPlayerName2) ||
                name.equals(reqPlayerName3) || name.equals(reqPlayerName4) ||
                name.equals(reqPlayerName5);
    }

    public boolean isBankerListFull(){
        // Short-circuits, returning false as soon as any of the five names counts as empty by
        // Utils.isEmpty.
        return !Utils.isEmpty(reqPlayerName1) && !Utils.isEmpty(reqPlayerName2) &&
                !Utils.isEmpty(reqPlayerName3) && !Utils.isEmpty(reqPlayerName4) &&
                !Utils.isEmpty(reqPlayerName5);
    }

    public int getBankerSize(){
        // Counts strictly positive scores, then subtracts one. Scores [300, 120, 0, 0, 0] give 2 -
        // 1 = 1, and all zeros give -1. A null list or a null element throws NullPointerException
        // when unboxed.
        int size=0;
        for(Long l :reqPlayerScore){
            if(l > 0){
                size++;
            }
        }
        return size - 1;
    }

    @Override
    public String toString() {
        return "BankerRes{" +
                "firstIsBanker=" + firstIsBanker +
                ", reqPlayerName1='" + reqPlayerName1 + '\'' +
                ", reqPlayerName2='" + reqPlayerName2 + '\'' +
                ", reqPlayerName3='" + reqPlayerName3 + '\'' +
                ", reqPlayerName4='" + reqPlayerName4 + '\'' +
                ", reqPlayerName5='" + reqPlayerName5 + '\'' +
                ", sexType=" + sexType +
                ", bankerId=" + bankerId +
                ", viceBankerIndex=" + viceBankerIndex +
                ", viceBankerId=" + viceBankerId +
                ", reqPlayerScore=" + reqPlayerScore +
                '}';
    }
}
