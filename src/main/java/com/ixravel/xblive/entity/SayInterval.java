/*
 * Float seconds with guard, richer and VIP levels and a word count.
 */
package com.ixravel.xblive.entity;

/**
 * 发言时间间隔
 */
public class SayInterval {
    public float seconds;
    public int guardLevel;
    public int richerLevel;
    public int vipLevel;
    public int words;
}
