/*
 * Bundles a list of VIP configs, a list of rights and one banner URL; the accessors store and hand
 * out the list references themselves, so changes to a returned list show up in this object.
 */
package com.ixravel.xblive.entity;

import java.util.List;

public class MallVipCardModel {

    private List<MallVipModel> configList;

    private List<ExclusiveOrGuardModel> rightList;

    private String bannerUrl;

    public List<MallVipModel> getConfigList() {
        return configList;
    }

    public void setConfigList(List<MallVipModel> configList) {
        this.configList = configList;
    }

    public List<ExclusiveOrGuardModel> getRightList() {
        return rightList;
    }

    public void setRightList(List<ExclusiveOrGuardModel> rightList) {
        this.rightList = rightList;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }
    
}
