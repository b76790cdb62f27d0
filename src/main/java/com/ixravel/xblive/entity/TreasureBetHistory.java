package com.ixravel.xblive.entity;

public class TreasureBetHistory {
    public String openTime;//开奖时间
    public String times;//期数
    /**
     * Held as long here, while Treasure keeps the same-named field as int.
     */
    public long winnerBetNums;//中奖人参与号码
    public String nickName;//中奖人昵称
    public String uid;//中奖人id
    public String avatar;//中奖人头像
}
