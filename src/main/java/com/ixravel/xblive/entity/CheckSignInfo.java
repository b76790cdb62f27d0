/*
 * Holds two lists of ApplyAnchorOptions, one for cities and one for families, with plain getters
 * and setters; each list stays null until it is set.
 */
package com.ixravel.xblive.entity;

import java.util.List;

public class CheckSignInfo {

    private List<ApplyAnchorOptions> cityList;
    private List<ApplyAnchorOptions> familyList;

    public List<ApplyAnchorOptions> getCityList() {
        return cityList;
    }

    public void setCityList(List<ApplyAnchorOptions> cityList) {
        this.cityList = cityList;
    }

    public List<ApplyAnchorOptions> getFamilyList() {
        return familyList;
    }

    public void setFamilyList(List<ApplyAnchorOptions> familyList) {
        this.familyList = familyList;
    }
}
