package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

/** 环信(Easemob) IM SDK 的替身(stand-in)，按应用的调用写成：公开群组和聊天室。 */
public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** 群组数据在 EMChat.init 时已从本机文件读入，这里没有要再读的 */
	public void loadAllGroups() {
	}

	/** 群组的快照(成员列表是副本) */
	public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		// The SDK asks the server; this stub copies the group from the local store.
		synchronized (EMStore.class) {
			EMGroup group = group(groupId);
			return new EMGroup(group.groupId, group.groupName, group.owner, group.members);
		}
	}

	/** 当前账号退出群组；群主不能退出，所以成员不会为空 */
	public void exitFromGroup(String groupId) throws EaseMobException {
		synchronized (EMStore.class) {
			String me = EMChatManager.getInstance().requireLogin();
			EMGroup group = group(groupId);
			if (me.equals(group.owner)) {
				throw new EaseMobException("群主不能退出群组");
			}
			group.members.remove(me);
			EMStore.save();
		}
	}

	public List<EMGroupInfo> getAllPublicGroupsFromServer() throws EaseMobException {
		synchronized (EMStore.class) {
			List<EMGroupInfo> list = new ArrayList<EMGroupInfo>();
			for (EMGroup group : EMStore.data.groups.values()) {
				list.add(new EMGroupInfo(group.groupId, group.groupName));
			}
			return list;
		}
	}

	private EMGroup group(String groupId) throws EaseMobException {
		EMGroup group = EMStore.data.groups.get(groupId);
		if (group == null) {
			throw new EaseMobException(-1, "群组不存在：" + groupId);
		}
		return group;
	}
}
