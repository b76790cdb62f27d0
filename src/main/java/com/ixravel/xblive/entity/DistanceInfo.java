/*
 * Holds a distance and its unit as separate Strings; the distance stays text and needs parsing
 * before comparison.
 */
package com.ixravel.xblive.entity;

public class DistanceInfo {
    private String distance;
    private String unit;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
