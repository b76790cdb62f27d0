package com.ixravel.xblive.entity;

/**
 * Plain holder with public fields set directly; nothing here checks or defaults them.
 */
public class TreasureBetLog {
    public String avatar;//参与人头像
    public String nickName;//参与人昵称
    public String createTime;//时间
    public String uid;//uid
    public int nums;//参与期数
}
