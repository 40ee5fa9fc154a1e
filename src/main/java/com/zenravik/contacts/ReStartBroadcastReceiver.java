/*
 * Restarts one of two services on request: the "mesage" extra selects RestartResever or MyResever,
 * and any other value starts nothing.
 */
package com.zenravik.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReStartBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// The key is spelled "mesage", so senders must use exactly that key.
		String message = intent.getStringExtra("mesage");
		if(message.equals("RestartResever")){
			Intent i = new Intent(context, RestartResever.class);
			context.startService(i);
		}else if(message.equals("RestarMytResever")){
			Intent i = new Intent(context, MyResever.class);
			context.startService(i);
		}
		
	}

}
