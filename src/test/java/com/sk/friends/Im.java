/*
 * 测试用：用 IM 替身自己的接口切换登录的账号、让别的账号发消息。
 */
package com.sk.friends;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

public class Im {

	// 种子用户的密码
	private static final Map<String, String> PASSWORDS = Map.of("13800000001", "123456", "13800000002", "654321",
			"13800000003", "111111");

	/** 新的进程：读入本机数据 */
	public static void start() {
		EMChat.getInstance().init(RuntimeEnvironment.getApplication());
		EMChat.getInstance().setAppInited();
	}

	/** 登录 user，等登录完成；它的待通知事件在主线程下次运行时发出(换账号时不让界面重画) */
	public static void login(String user) {
		// login() returns only after onSuccess has counted the latch down, or it fails after 5
		// seconds.
		final CountDownLatch done = new CountDownLatch(1);
		// 测试自己建的聊天账号用手机号作密码
		EMChatManager.getInstance().login(user, PASSWORDS.getOrDefault(user, user), new EMCallBack() {
			public void onSuccess() {
				done.countDown();
			}

			public void onError(int code, String message) {
				// If this runs on another thread it does not reach the test directly. The await
				// below then times out and fails instead.
				throw new AssertionError(message);
			}

			public void onProgress(int progress, String status) {
			}
		});
		try {
			if (!done.await(5, TimeUnit.SECONDS)) {
				throw new AssertionError("登录超时");
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** from 发一条文字给 to(单聊是对方账号，群聊是群id)，然后 me 重新登录 */
	public static void send(String from, String to, boolean group, String text, String me) {
		login(from);
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		send(message, to, group, me);
	}

	/** 登录的账号把建好的 message 发给 to，然后 me 重新登录 */
	public static void send(EMMessage message, String to, boolean group, String me) {
		message.setReceipt(to);
		if (group) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		// The message is added to the sender's local conversation before it is sent.
		EMChatManager.getInstance().getConversation(to).addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
				throw new AssertionError(error);
			}

			public void onProgress(int progress, String status) {
			}
		});
		// login() blocks, so the caller continues as me.
		login(me);
	}
}
