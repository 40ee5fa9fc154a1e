package com.easemob.chat;

/** 环信(Easemob) IM SDK 的替身(stand-in)，按应用的调用写成：公开群组列表的一项。 */
public class EMGroupInfo {
	private String groupId, groupName;

	EMGroupInfo(String groupId, String groupName) {
		this.groupId = groupId;
		this.groupName = groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}
}
