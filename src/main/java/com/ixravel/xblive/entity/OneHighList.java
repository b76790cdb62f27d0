/*
 * Extends BaseEntity with one list field, and getData returns null until setData runs.
 */
package com.ixravel.xblive.entity;

import java.util.List;

/**
 * 一元嗨商品列表的返回
 */
public class OneHighList extends BaseEntity {

	private List<OneHighBean> data;

	public List<OneHighBean> getData() {
		return data;
	}

	public void setData(List<OneHighBean> data) {
		this.data = data;
	}
}
