/*
 * Response wrapper whose data field carries one family's info and member list.
 */
package com.ixravel.xblive.entity;

public class MyFamilyResp extends BaseEntity {

	private MyFsmilyBean data;

	public MyFsmilyBean getData() {
		return data;
	}

	public void setData(MyFsmilyBean data) {
		this.data = data;
	}

	
}
