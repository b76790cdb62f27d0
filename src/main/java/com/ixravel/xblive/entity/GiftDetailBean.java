/*
 * One gift's detail row: item id, name, amount count, income as a double and rate as text, each
 * with a getter and setter.
 */
package com.ixravel.xblive.entity;

/**
 * 礼物详情
 */
public class GiftDetailBean  {
    private String itemId;
    private String giftName;
    private int amounts;
    private double incomes;
    /**
     * Kept as a string, so this class computes no numeric rate.
     */
    private String rate;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getAmounts() {
        return amounts;
    }

    public void setAmounts(int amounts) {
        this.amounts = amounts;
    }

    public double getIncomes() {
        return incomes;
    }

    public void setIncomes(double incomes) {
        this.incomes = incomes;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
