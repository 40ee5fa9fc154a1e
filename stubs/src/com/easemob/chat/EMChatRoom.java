package com.easemob.chat;

/** 环信(Easemob) IM SDK 的替身(stand-in)，按应用的调用写成：加入聊天室时回调的群组快照。 */
public class EMChatRoom extends EMGroup {
	EMChatRoom(EMGroup group) {
		super(group.groupId, group.groupName, group.owner, group.members);
	}
}
