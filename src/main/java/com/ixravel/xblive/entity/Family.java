package com.ixravel.xblive.entity;

/**
 * 家族
 */
public class Family {

    /**
     * All fields are strings, including id and num, so they compare as text: "07" and "7" differ.
     */
    public String id ;
    public String name;
    public String avatar;//头像
    public String logo;//logo大图
    public String num;//家族号
    public String nickName;//家族长昵称
    public String creatorUid;//创建者uid
    public String shortName;//家族简称
    public String description;//简介
    public String announcement;//公告
    public String createTime;//创建时间
    public String address;

}
