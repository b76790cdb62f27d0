package com.ixravel.xblive.entity;

public class ShowList {
    /**
     * id : 1
     * showName : 50万欢呼币
     * showPrice : 6元
     */
    public String showName;
    /**
     * showPrice holds display text with its unit, as in the sample "6元", not a number.
     */
    public String showPrice;
    public String id;
}
