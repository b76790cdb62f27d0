/*
 * Public fields for one gift button: a config name, a count and two image strings.
 */
package com.ixravel.xblive.entity;

/**
 * 送礼按钮上的信息
 */

public class GiftConfig {
    public String configName;
    public int count;
    public String image_p;
    public String image;
}
