/*
 * Option record whose constructor fills name, birth and id, leaving isDefault at 0.
 */
package com.ixravel.xblive.entity;

public class ApplyAnchorOptions {

	public ApplyAnchorOptions(String name, String birth, int id){
		this.name = name;
		this.birth = birth;
		this.id = id;
	}
	
	public String name;
	public String birth;//出生日期
	public int isDefault;//是否默认选中
	public int id;//标识ID
}
