package com.easemob.exceptions;

/** 环信(Easemob) IM SDK 的替身(stand-in)，按应用的调用写成：SDK 操作失败，带错误码。 */
public class EaseMobException extends Exception {
	private int errorCode = -1;

	public EaseMobException(String message) {
		super(message);
	}

	public EaseMobException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
