/*
 * Only stores settings; unlike Easemob's SDK, nothing here acts on them.
 */
package com.easemob.chat;

/** 环信(Easemob) IM SDK 的替身(stand-in)，按应用的调用写成：聊天设置(只在本进程内)。 */
public class EMChatOptions {
	boolean useRoster;
	// 应用设成 false：好友请求都用广播交给应用处理(替身不自动同意)
	boolean acceptInvitationAlways;
	boolean notifyBySoundAndVibrate = true;
	OnMessageNotifyListener notifyListener;

	public void setUseRoster(boolean useRoster) {
		this.useRoster = useRoster;
	}

	public void setAcceptInvitationAlways(boolean value) {
		this.acceptInvitationAlways = value;
	}

	public void setNotifyText(OnMessageNotifyListener listener) {
		this.notifyListener = listener;
	}

	public void setNotifyBySoundAndVibrate(boolean value) {
		this.notifyBySoundAndVibrate = value;
	}

	public boolean getNotifyBySoundAndVibrate() {
		return notifyBySoundAndVibrate;
	}
}
