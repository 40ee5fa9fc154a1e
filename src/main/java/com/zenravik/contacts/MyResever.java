/*
 * Service that, when created, logs in to the chat server with the phone number and password stored
 * by ContactPreferenceManager, then loads all conversations. It cannot be bound. When destroyed,
 * it broadcasts an intent so that another component can start it again.
 */
package com.zenravik.contacts;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

public class MyResever extends Service {
	String mName;
	String mPassWord;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		
		ContactPreferenceManager contactPreferenceManager = ContactPreferenceManager.getInstance(getApplicationContext());
		mName=contactPreferenceManager.getmUserPhoneNumber();
		mPassWord=contactPreferenceManager.getmUserPassWd();
		// Login is attempted only when both stored values are non-empty. Otherwise the service
		// keeps running without logging in.
		if(!mName.equals("")){
	
			if(!mPassWord.equals("")){
			//登录到环信环境
				EMChatManager.getInstance().login(mName, mPassWord, new EMCallBack() {//回调
					@Override
					public void onSuccess() {//登陆成功的回调
						EMChatManager.getInstance().loadAllConversations();
						
					}
					@Override
					public void onProgress(int progress, String status) {
					}
					@Override
					public void onError(final int code, final String message) {
					}
				});
			}

		}
	}
	
@Override
	public void onDestroy() {
	super.onDestroy();
	//销毁时发送广播以重新启动服务
	Intent intent=new Intent();
	intent.putExtra("mesage", "RestartResever");
	intent.setAction("restartBroadcastReceiver");
	sendBroadcast(intent);
}
	
	
}
