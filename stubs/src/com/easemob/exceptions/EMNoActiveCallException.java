package com.easemob.exceptions;

/** 环信(Easemob) IM SDK 的替身(stand-in)，按应用的调用写成：没有呼入的通话。 */
public class EMNoActiveCallException extends EaseMobException {
	public EMNoActiveCallException(String message) {
		super(message);
	}
}
