/*
 * Mutable holder for a list of ADContent items; the list stays null until setList is called.
 */
package com.ixravel.xblive.entity;

import java.util.List;

public class ADContentData {
    private List<ADContent> list;

    public List<ADContent> getList() {
        return list;
    }

    public void setList(List<ADContent> list) {
        this.list = list;
    }
}
