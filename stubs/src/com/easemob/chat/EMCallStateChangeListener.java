package com.easemob.chat;

/** 环信(Easemob) IM SDK 的替身(stand-in)，按应用的调用写成：通话状态的监听(在主线程通知)。 */
public interface EMCallStateChangeListener {
	/** 通话状态(DISCONNNECTED 三个N，和应用代码的写法一致) */
	enum CallState { CONNECTING, CONNECTED, ACCEPTED, DISCONNNECTED }

	/** 通话状态变化的原因 */
	enum CallError { ERROR_NONE, REJECTED }

	void onCallStateChanged(CallState callState, CallError error);
}
