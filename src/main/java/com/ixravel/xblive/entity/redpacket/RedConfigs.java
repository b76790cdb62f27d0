/*
 * Groups seven red packet configuration lists of integers, each read and replaced through its own
 * getter and setter, with no checks on length, order or contents. The class adds no defaults, so
 * any list stays null until its setter is called.
 */
package com.ixravel.xblive.entity.redpacket;

import java.util.List;

public class RedConfigs {
    /**
     * The getters hand back the stored list itself rather than a copy, so a caller that changes
     * the returned list changes this configuration too.
     */
    private List<Integer> redSums;
    private List<Integer> numRange;
    private List<Integer> numScope;
    private List<Integer> cashSums;
    private List<Integer> cashRange;
    private List<Integer> redMoney;
    private List<Integer> cashScope;

    public List<Integer> getRedSums() {
        return redSums;
    }

    public void setRedSums(List<Integer> redSums) {
        this.redSums = redSums;
    }

    public List<Integer> getNumRange() {
        return numRange;
    }

    public void setNumRange(List<Integer> numRange) {
        this.numRange = numRange;
    }

    public List<Integer> getNumScope() {
        return numScope;
    }

    public void setNumScope(List<Integer> numScope) {
        this.numScope = numScope;
    }

    public List<Integer> getCashSums() {
        return cashSums;
    }

    public void setCashSums(List<Integer> cashSums) {
        this.cashSums = cashSums;
    }

    public List<Integer> getCashRange() {
        return cashRange;
    }

    public void setCashRange(List<Integer> cashRange) {
        this.cashRange = cashRange;
    }

    public List<Integer> getRedMoney() {
        return redMoney;
    }

    public void setRedMoney(List<Integer> redMoney) {
        this.redMoney = redMoney;
    }

    public List<Integer> getCashScope() {
        return cashScope;
    }

    public void setCashScope(List<Integer> cashScope) {
        this.cashScope = cashScope;
    }
}
