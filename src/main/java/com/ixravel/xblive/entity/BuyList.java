/*
 * Four public String fields with no accessors, read and written directly.
 */
package com.ixravel.xblive.entity;

public class BuyList {
    public String nickName;
    public String showName;
    public String createTime;
    public String status;
}
