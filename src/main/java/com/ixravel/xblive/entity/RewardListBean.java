/*
 * Holds one configName string; SiginInfoDataBean keeps a list of these as its rewards.
 */
package com.ixravel.xblive.entity;

public class RewardListBean {
    private String configName;

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }
}
