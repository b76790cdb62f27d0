package com.ixravel.xblive.entity;

public class DynamicListModel {

    // 动态
    public String _id; //动态消息id。用于获取详情,操作等
    public String uid; //用户id
    public String content; //动态内容
    /**
     * picList, userInfo, forwardList and praiseList hold raw strings, not parsed objects.
     */
    public String picList; //图片地址
    public String pos;//经纬度
    public String addtime; //发表时间
    public String userInfo;//用户信息
    public String forwardList;//是转发的消息时封装转发动态的数据
    public int pid; //该字段用来判断是否为转发的动态，不为0时表示是转发的动态，用来获取动态主id
    public int praise;//点赞次数
    public int forward;//转发次数
    public int reply;//回复次数
    public int hot;//热度
    public String praiseList;//点赞列表
}
