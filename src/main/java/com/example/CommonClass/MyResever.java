/*
 * On creation, logs into the chat server with the phone number and password stored in preferences
 * and loads all conversations once login succeeds; on destruction it broadcasts a restart request.
 */
package com.example.CommonClass;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.zenravik.contacts.ContactPreferenceManager;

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
        
        ContactPreferenceManager pManager =ContactPreferenceManager.getInstance(getApplicationContext());
		mName = pManager.getmUserPhoneNumber();
		mPassWord = pManager.getmUserPassWd();
		// Login is skipped when either stored value is empty.
		if(!mName.equals("")&&!mPassWord.equals("")){
		EMChatManager.getInstance().login(mName, mPassWord, new EMCallBack(){

			@Override
			public void onError(int arg0, String arg1) {
				
				
			}

			@Override
			public void onProgress(int arg0, String arg1) {
				
				
			}

			@Override
			public void onSuccess() {
				// Only the success callback acts; a failed login leaves conversations unloaded.
				EMChatManager.getInstance().loadAllConversations();
				
			}});
		}
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent();
		intent.putExtra("mesage", "RestartResever");
		intent.setAction("restartBroadcastReceiver");
		sendBroadcast(intent);
   }
}
