/*
 * Public fields for one gift item: cash value, count, names, image, type and a long validity.
 */
package com.ixravel.xblive.entity;

public class RegeditGift {
    public int cash;
    public int num;
    public String configName;
    public String img;
    public int type;
    public long validity;
    public String typeName;
    public String name;
}
