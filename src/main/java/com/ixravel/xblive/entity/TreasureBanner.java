/*
 * Plain holder for one banner: a link and its text.
 */
package com.ixravel.xblive.entity;

public class TreasureBanner {
    public String bannerurl;//跳转http
    public String extracontent;//文字
}
