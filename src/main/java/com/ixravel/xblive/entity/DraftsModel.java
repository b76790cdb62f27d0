/*
 * Holds one saved draft's type, save date and content as three strings with getters and setters.
 */
package com.ixravel.xblive.entity;

/**
 * 类的描述：草稿箱模型
 */

public class DraftsModel {

    /**
     * 草稿类型：碎片(0)，动态(1)
     */
    private String draftsType;

    /**
     * 草稿保存时间 格式如：2016-12-20
     */
    private String draftsDate;

    /**
     * 草稿内容
     */
    private String draftsContent;

    /**
     * The type code is a string, so checks against it must compare strings, not ints.
     */
    public String getDraftsType() {
        return draftsType;
    }

    public void setDraftsType(String draftsType) {
        this.draftsType = draftsType;
    }

    public String getDraftsDate() {
        return draftsDate;
    }

    public void setDraftsDate(String draftsDate) {
        this.draftsDate = draftsDate;
    }

    public String getDraftsContent() {
        return draftsContent;
    }

    public void setDraftsContent(String draftsContent) {
        this.draftsContent = draftsContent;
    }
}
