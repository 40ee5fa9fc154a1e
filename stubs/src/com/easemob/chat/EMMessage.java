package com.easemob.chat;

import java.util.UUID;

/** 环信(Easemob) IM SDK 的替身(stand-in)，按应用的调用写成：一条消息。 */
public class EMMessage {
	public enum Type { TXT, VOICE }
	public enum ChatType { Chat, GroupChat }
	public enum Direct { SEND, RECEIVE }

	public Direct direct = Direct.SEND;
	String msgId;
	String from;
	// 收件人：单聊是对方账号，群聊是群id
	String to;
	Type type;
	ChatType chatType = ChatType.Chat;
	MessageBody body;
	long msgTime;

	EMMessage() {
	}

	/** 创建一条待发送的消息，发送人是当前账号 */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage();
		message.msgId = UUID.randomUUID().toString();
		message.type = type;
		message.from = EMStore.data.user;
		message.msgTime = System.currentTimeMillis();
		return message;
	}

	/** 收件人那边存的副本(同一个消息id，方向是 RECEIVE) */
	EMMessage receivedCopy() {
		EMMessage copy = EMStore.gson.fromJson(EMStore.gson.toJson(this), EMMessage.class);
		copy.direct = Direct.RECEIVE;
		return copy;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public Type getType() {
		return type;
	}

	public MessageBody getBody() {
		return body;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
