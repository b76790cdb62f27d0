/*
 * Holds three Strings for one record (time, length and income); all stay as text, so durations and
 * amounts need parsing before sums or sorting.
 */
package com.ixravel.xblive.entity;

public class LiveData {
    private String time;
    private String length;
    private String income;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }
}
