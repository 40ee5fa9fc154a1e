/*
 * Android service that, on each start, runs a background thread which reads the stored phone
 * number and password and logs in to the chat server through EMChatManager. After a successful
 * login it loads all conversations and groups, and a failed login is only logged. Binding returns
 * null, and onCreate and onDestroy add no work.
 */
package com.sk.Polling;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.zenravik.contacts.ContactPreferenceManager;

/**
 * 
 * 轮训服务
 * 
 */
public class PollingService extends Service {

	public static final String ACTION = "com.zenravik.contacts.polling.service.PollingService";
	private String mName;
	private String mPassWord;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Each start launches a separate thread, so repeated starts lead to repeated login
		// attempts.
		new PollingThread().start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 
	 * 连接环信线库
	 */
	class PollingThread extends Thread {
		@Override
		public void run() {
			ContactPreferenceManager contactPreferenceManager = ContactPreferenceManager
					.getInstance(getApplicationContext());
			mName = contactPreferenceManager.getmUserPhoneNumber();
			mPassWord = contactPreferenceManager.getmUserPassWd();

			// Login is attempted only when both values are non-null; an empty string still passes
			// this test.
			if ( mName != null  && mPassWord != null) {
				Log.v("this", "账号密码不为空，启动服务");
				EMChatManager.getInstance().login(mName, mPassWord, new EMCallBack() {
					@Override
					public void onSuccess() {
						EMChatManager.getInstance().loadAllConversations();
						EMGroupManager.getInstance().loadAllGroups();
					}

					@Override
					public void onProgress(int arg0, String arg1) {
					}

					@Override
					public void onError(int arg0, String arg1) {
						Log.v("main", "登陆聊天服务器失败！");
					}
				});
			}
		}
	}
}
