package com.easemob.exceptions;

/** 环信(Easemob) IM SDK 的替身(stand-in)，按应用的调用写成：聊天服务还不能用。 */
public class EMServiceNotReadyException extends EaseMobException {
	public EMServiceNotReadyException(String message) {
		super(message);
	}
}
