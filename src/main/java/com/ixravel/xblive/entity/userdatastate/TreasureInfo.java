package com.ixravel.xblive.entity.userdatastate;

import java.util.List;

/**
 * Package:com.ixravel.xblive.entity.userdatastate
 * Description:宝物信息
 */
public class TreasureInfo {
    /**
     * Plain public fields with no accessors or checks. The counts use int or double, but times is
     * a String and needs parsing.
     */
    public String id;
    public int type;
    public String name;//宝物名称
    public double price;//价格
    public double totalNums;//提供的总量
    public int perScore;//积分
    public int perPoint;//健康币
    public int perCash;//现金
    public String times; //查询次数
    public String uid;//用户uid
    public String openTime; //开启时间
    public String description;//描述
    public String img;
    public List<String> imgs;
    /**
     * 状态
     */
    public int status;
}
