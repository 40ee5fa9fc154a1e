package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** 环信(Easemob) IM SDK 的替身(stand-in)，按应用的调用写成：会话，按时间排序，一个id一条。 */
public class EMConversation {
	String username;
	List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation() {
	}

	EMConversation(String username) {
		this.username = username;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public void addMessage(EMMessage message) {
		synchronized (EMStore.class) {
			if (insert(message)) {
				EMStore.save();
			}
		}
	}

	/** 按时间插入，已有同一id的消息时不插入；在 EMStore 锁内调用 */
	boolean insert(EMMessage message) {
		for (EMMessage m : messages) {
			if (m.msgId.equals(message.msgId)) {
				return false;
			}
		}
		int at = messages.size();
		while (at > 0 && messages.get(at - 1).msgTime > message.msgTime) {
			at--;
		}
		messages.add(at, message);
		return true;
	}
}
