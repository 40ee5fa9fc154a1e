/*
 * Sends a "restartBroadcastReceiver" broadcast when created and again when destroyed, with a
 * different "mesage" extra each time, so a listener for that action hears both lifecycle ends.
 */
package com.zenravik.contacts;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RestartResever extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can be started but not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Intent intent = new Intent();  
		 intent.putExtra("mesage", "RestarMytResever");  
		 intent.setAction("restartBroadcastReceiver");  
		 this.sendBroadcast(intent);  
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		 Intent intent = new Intent();  
		 intent.putExtra("mesage", "RestartResever");  
		 intent.setAction("restartBroadcastReceiver");  
		 this.sendBroadcast(intent); 
	}

}
