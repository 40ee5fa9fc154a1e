package com.easemob.chat;

import android.content.Context;

/** 环信(Easemob) IM SDK 的替身(stand-in)，按应用的调用写成：SDK 入口，init 相当于进程启动。 */
public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	/** 保存应用的 Context(广播用它发送)，读入本机数据 */
	public void init(Context context) {
		EMChatManager.getInstance().init(context.getApplicationContext());
	}

	/** 应用已注册好广播接收者：登录中的账号的待通知事件从此开始发送 */
	public void setAppInited() {
		EMChatManager.getInstance().setAppInited();
	}

	/** 登录状态保存在本机，下次启动仍在，直到退出登录 */
	public boolean isLoggedIn() {
		synchronized (EMStore.class) {
			return EMStore.data.loggedIn;
		}
	}
}
