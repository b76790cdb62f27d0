/*
 * Public-field settings: kick and forbid intervals and limits, plus level limits and names for
 * expression and private chat.
 */
package com.ixravel.xblive.entity;

public class RicherConfig {
    public int kickLevelInterval;
    public int forbidLevelInterval;
    public int kickLevelLimit;
    public int forbidLevelLimit;
    public int expressionLevelLimit;
    public int privateChatLevelLimit;
    public String privateChatLevelName;
    public String expressionLevelName;
}
