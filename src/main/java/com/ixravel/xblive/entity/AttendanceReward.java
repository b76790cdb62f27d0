/*
 * Mutable bean for one attendance reward entry: an id, a sign type, a day count, the granted
 * item's type, name, quantity and price, a config name and a status, each null or 0 until set.
 */
package com.ixravel.xblive.entity;

public class AttendanceReward {
    private int id;
    private int signType;
    /**
     * A String, unlike the int fields around it, so it must be parsed before any day arithmetic or
     * comparison.
     */
    private String daysNum;
    private int itemType;
    private String itemName;
    private int itemNum;
    /**
     * A double, so prices carry binary rounding; format it before display rather than printing the
     * raw value.
     */
    private double itemPrice;
    private String configName;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public String getDaysNum() {
        return daysNum;
    }

    public void setDaysNum(String daysNum) {
        this.daysNum = daysNum;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getItemNum() {
        return itemNum;
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
