package com.easemob.exceptions;

/** 环信(Easemob) IM SDK 的替身(stand-in)，按应用的调用写成：没有连上聊天服务。 */
public class EMNetworkUnconnectedException extends EaseMobException {
	public EMNetworkUnconnectedException(String message) {
		super(message);
	}
}
