/*
 * Extends BaseEntity with a list of GuardUser entries as data. The getter returns the same list
 * reference that was set, so changes made through it are shared.
 */
package com.ixravel.xblive.entity.audience;

import com.ixravel.xblive.entity.BaseEntity;
import com.ixravel.xblive.entity.GuardUser;

import java.util.List;

public class Guards extends BaseEntity {
	private List<GuardUser> data;

	public List<GuardUser> getData() {
		return data;
	}

	public void setData(List<GuardUser> data) {
		this.data = data;
	}

	
}
