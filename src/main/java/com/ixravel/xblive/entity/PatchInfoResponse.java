/*
 * Response wrapper whose data field holds one PatchInfo; it extends BaseEntity, as MyFamilyResp
 * does.
 */
package com.ixravel.xblive.entity;

public class PatchInfoResponse extends BaseEntity {


    private PatchInfo data;

    public PatchInfo getData() {
        return data;
    }

    public void setData(PatchInfo data) {
        this.data = data;
    }
}
