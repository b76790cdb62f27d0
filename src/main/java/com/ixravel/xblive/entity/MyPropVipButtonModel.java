/*
 * Pairs a word string with a normal string; MallVipModel holds one of these in its wordAndColor
 * field.
 */
package com.ixravel.xblive.entity;

public class MyPropVipButtonModel {
    private String word;
    private String normal;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }
}
