package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** 环信(Easemob) IM SDK 的替身(stand-in)，按应用的调用写成：群组，群主总是成员。 */
public class EMGroup {
	String groupId;
	String groupName;
	String owner;
	List<String> members = new ArrayList<String>();

	EMGroup() {
	}

	EMGroup(String groupId, String groupName, String owner, List<String> members) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.owner = owner;
		this.members = new ArrayList<String>(members);
	}

	public List<String> getMembers() {
		return members;
	}
}
