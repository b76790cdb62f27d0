/*
 * Holder of per-player results plus the declarer's result. Both fields start non-null, as an empty
 * ArrayList and a blank SicBoPlayerResult, but the setters accept null, so code that swaps them in
 * must keep that in mind.
 */
package com.ixravel.xblive.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SicBoStakeRes {
    private List<SicBoPlayerResult> list = new ArrayList<>();
    private SicBoPlayerResult declarerInfo = new SicBoPlayerResult();

    public List<SicBoPlayerResult> getList() {
        return list;
    }

    public void setList(List<SicBoPlayerResult> list) {
        this.list = list;
    }

    public SicBoPlayerResult getDeclarerInfo() {
        return declarerInfo;
    }

    public void setDeclarerInfo(SicBoPlayerResult declarerInfo) {
        this.declarerInfo = declarerInfo;
    }

    public void initFromJson(JSONObject jsonObject){

    }
}
