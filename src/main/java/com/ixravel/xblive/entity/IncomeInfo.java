/*
 * Triple of a name, an income string and a clickable flag, set only through the constructor since
 * no setters exist.
 */
package com.ixravel.xblive.entity;

public class IncomeInfo {
    private String name;
    private String income;
    private boolean clickable;

    public String getName() {
        return name;
    }

    public String getIncome() {
        return income;
    }

    public boolean isClickable() {
        return clickable;
    }

    public IncomeInfo(String name, String income, boolean clickable) {
        this.name = name;
        this.income = income;
        this.clickable = clickable;
    }
}
