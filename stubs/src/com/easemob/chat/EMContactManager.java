package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

/** 环信(Easemob) IM SDK 的替身(stand-in)，按应用的调用写成：好友请求、拉黑、好友列表。 */
public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();

	public static EMContactManager getInstance() {
		return instance;
	}

	/** 向 username 发好友请求；对方登录时收到好友请求广播(isResponse 为 false) */
	public void addContact(String username, String reason) throws EaseMobException {
		// The SDK sends this to the server; this stub only stores it locally.
		synchronized (EMStore.class) {
			EMStore s = EMStore.data;
			String me = EMChatManager.getInstance().requireLogin();
			if (username.equals(me)) {
				throw new EaseMobException("不能添加自己为好友");
			}
			if (!s.blocked(me, username)) {
				EMStore.addOnce(EMStore.list(s.requests, username), me);
				EMStore.list(s.events, username).add(new EMStore.Event(null, me, reason, false));
			}
			EMStore.save();
		}
		EMChatManager.getInstance().deliverPending();
	}

	/** 拉黑：解除双方的好友关系，丢掉对方的请求，之后收不到对方的消息和请求；both 为真时对方也收不到自己的 */
	public void addUserToBlackList(String username, boolean both) throws EaseMobException {
		synchronized (EMStore.class) {
			EMStore s = EMStore.data;
			String me = EMChatManager.getInstance().requireLogin();
			EMStore.list(s.friends, me).remove(username);
			EMStore.list(s.friends, username).remove(me);
			EMStore.list(s.requests, me).remove(username);
			EMStore.map(s.blacklists, me).put(username, both);
			EMStore.save();
		}
	}

	public List<String> getContactUserNames() throws EaseMobException {
		synchronized (EMStore.class) {
			String me = EMChatManager.getInstance().requireLogin();
			return new ArrayList<String>(EMStore.list(EMStore.data.friends, me));
		}
	}
}
