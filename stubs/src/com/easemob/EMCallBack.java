package com.easemob;

/** 环信(Easemob) IM SDK 的替身(stand-in)，按应用的调用写成：异步操作的回调。 */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
