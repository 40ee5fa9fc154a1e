/*
 * Handles JPush broadcasts by action. A custom message posts a system notification whose tap opens
 * InquireFromJGActivity, carrying the message text as the messagId extra. The registration,
 * notification-received and notification-opened actions, and any other action, are only logged.
 * onReceive sets the manager field before calling of_build, which needs it to post.
 */
package com.example.CommonClass;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.zenravik.contacts.InquireFromJGActivity;
import com.zenravik.contacts.R;

@SuppressLint("NewApi")
public class JiGuangReseiver extends BroadcastReceiver {
	 String  messagId;
	  NotificationManager manager; 
	@SuppressLint("NewApi")
	@TargetApi(11)
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// The registration broadcast is only logged; the registration id is not read from the
		// bundle.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.v("this","收到极光推送的消息1");
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			//到询价界面
			
			messagId = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			Log.v("this","收到极光推送的消息2" +bundle.getString(JPushInterface.EXTRA_MESSAGE)+"messagId"+messagId);
			manager =  (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE); 
	     	  Intent intent1 =new Intent(context,InquireFromJGActivity.class);
	     	  intent1.putExtra("messagId", bundle.getString(JPushInterface.EXTRA_MESSAGE));
	     	  // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0 for
	     	  // this activity, so a tap delivers the latest message's extra.
	     	  PendingIntent pendingIntent =PendingIntent.getActivity(context, 
	     			  0, intent1, 
	     	  PendingIntent.FLAG_CANCEL_CURRENT); 
	     	   of_build(context,pendingIntent);	
		
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			System.out.println("收到了通知");
			Log.v("this","收到极光推送的消息3");
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			System.out.println("用户点击打开了通知");
			Log.v("this","收到极光推送的消息4");
		} else {
			Log.v("this","收到极光推送的消息5");
		}
	}
	
	/* 编织通知 */ 
    @SuppressLint("NewApi")
	@TargetApi(11)
	private void of_build(Context context,PendingIntent pendingIntent){ 
    	 
            //Notification.Builder需要API 11或以上
      
              Notification.Builder builder = new Notification.Builder(context); 
              Notification notification; 
              builder.setSmallIcon(R.drawable.skiticon);// 小图标 
              builder.setTicker("询价消息"); 
              // The timestamp shown is the moment the notification is built.
              builder.setWhen(System.currentTimeMillis()); 
              builder.setContentTitle("示例应用");// 标题 
              builder.setContentText("这是一条询价消息");// 内容 
              //处理点击Notification的逻辑               
              builder.setContentIntent(pendingIntent); 
              // Only the default sound is applied; no default vibration or lights.
              builder.setDefaults(Notification.DEFAULT_SOUND);// 声音默认 
              notification =  builder.build(); 
              // The fixed id 1000 means each new message replaces the previous notification
              // instead of stacking.
              manager.notify(1000, notification);   
            } 
}
