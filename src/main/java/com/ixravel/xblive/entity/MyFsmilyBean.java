/*
 * Pairs one family's details with its member list, each member a LiveUser; both are plain fields
 * that stay null until they are set.
 */
package com.ixravel.xblive.entity;

import java.util.List;

public class MyFsmilyBean {
	private List<LiveUser> familyMembers;
	private Family familyInfo;

	public List<LiveUser> getFamilyMembers() {
		return familyMembers;
	}

	public void setFamilyMembers(List<LiveUser> familyMembers) {
		this.familyMembers = familyMembers;
	}

	public Family getFamilyInfo() {
		return familyInfo;
	}

	public void setFamilyInfo(Family familyInfo) {
		this.familyInfo = familyInfo;
	}
}
