package com.easemob;

/** 环信(Easemob) IM SDK 的替身(stand-in)，按应用的调用写成：带返回值的异步回调。 */
public interface EMValueCallBack<T> {
	void onSuccess(T value);

	void onError(int error, String errorMsg);
}
