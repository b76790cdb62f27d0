package com.ixravel.xblive.entity;

/**
 * Public fields only, with no accessors or checks on any value.
 */
public class Prop {
   public String itemExpireTime;//时效时间: -1 表示永久

    public String configName;//描述

    public String name;//名字

    public String id;//id


    public int isSignBadge;//仅当类型为座驾时

    public  String itemCount;//持有数量

    public    int itemId;//类型

    public String description;//描述

}
