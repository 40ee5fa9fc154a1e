/*
 * Starts the chat SDK when the process starts and registers receivers for its incoming calls,
 * friend invitations and new messages. Each new message or unanswered invitation is recorded
 * through setmessafeSQl, which moves the sender to the top of the message_recever table with flag
 * "1" and a type code ("1" single chat, "2" group, "3" invitation). A "messagenotify" broadcast
 * with extra "mesage" = "1" then follows, so other screens can refresh. Incoming calls open a call
 * screen unless they are video or the phone is already busy.
 */
package com.zenravik.contacts;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.exceptions.EaseMobException;
import com.sk.Been.PersonalDataInfo;
import com.sk.friends.TelephoneActivity;
import com.sk.parseJson.ParseJsonManager;

import java.util.ArrayList;
import java.util.List;

public class MyAppilcation extends Application {
	/**
	 * list, listflag and listtype are parallel: index i of each describes the same table row while
	 * setmessafeSQl rebuilds the table, and all three are cleared at the start of every call, so
	 * their contents between calls carry no meaning.
	 */
	List<String> list=new ArrayList<String>();
	List<String> listflag=new ArrayList<String>();
	List<String> listtype=new ArrayList<String>();
	/**
	 * Filled only by the handler below, one entry per parsed user.
	 */
	List<String> mName=new ArrayList<String>();
	@Override
	public void onCreate() {
		//初始化环信控件
		   super.onCreate();
		   // Initialization comes first; every later step reads broadcast action names or options
		   // from the SDK's managers.
		   EMChat.getInstance().init(this);
		    
		   ReStartBroadcastReceiver mrestartBroadcastReceiver = new ReStartBroadcastReceiver();  
			
	        //注册广播接收者java代码的注册  
	        IntentFilter itfilter = new IntentFilter("restartBroadcastReceiver");  
	       
	        this.registerReceiver(mrestartBroadcastReceiver, itfilter);  
	        startService(new Intent(this, MyResever.class));
	       
	        
		  //自定义电话接受者
	      IntentFilter callFilter = new IntentFilter(EMChatManager.getInstance().getIncomingCallBroadcastAction());    
	        callFilter.setPriority(1);//设置广播的过滤优先级，如果该广播需要与其他广播争夺优先权，那么该广播需要设置优先权，数值大的优先
	        CallReceiver callReceiver = new CallReceiver();    
	        this.registerReceiver(callReceiver, callFilter);//注册广播接受者
	      //注册联系人变化广播接受者注册联系人变化监听    
	        IntentFilter inviteIntentFilter = new IntentFilter(EMChatManager.getInstance().getContactInviteEventBroadcastAction());    
			this.registerReceiver(contactInviteReceiver, inviteIntentFilter);//接受申请交友的消息
						
			//注册全局消息广播接受者，通过广播接收消息，支持单聊、群聊消息接收   
	        NewMessageBroadcastReceiver msgReceiver = new NewMessageBroadcastReceiver();    
	        IntentFilter intentFilter =new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
	        Log.v("this", "在application里面广播过滤"+intentFilter);
	        // Priority 3 puts this receiver ahead of lower-priority receivers for the same ordered
	        // broadcast.
	        intentFilter.setPriority(3);
	        this.registerReceiver(msgReceiver, intentFilter);//注册广播接受者
	        //使用SDK的联系人同步功能
	       
	        EMChatManager.getInstance().getChatOptions().setUseRoster(true); 
			
			//设置不自动同意加好友
	        EMChatOptions options = EMChatManager.getInstance().getChatOptions(); 
	        // With auto-accept off, contactInviteReceiver decides: unanswered requests are stored
	        // as type "3", while responses are accepted.
	        options.setAcceptInvitationAlways(false); 
	        EMChat.getInstance().setAppInited();
	        
	        
	        //设置新消息通知的提示文字
	        options.setNotifyText(new OnMessageNotifyListener() {
				// For group messages the stored key is the group (message.getTo()) rather than the
				// sender, so messages from all members collapse into one row of type "2"; the
				// returned string becomes the notification text.
				public String onNewMessageNotify(EMMessage message) {
					
					String msg=message.getFrom();
					if(message.getChatType() == EMMessage.ChatType.GroupChat){
						msg=message.getTo();
						setmessafeSQl(getApplicationContext(),msg,"2");//保存到数据库
					}else{
						setmessafeSQl(getApplicationContext(),msg,"1");//保存到数据库
					}
					Intent intent = new Intent();//定义一个意图
					intent.putExtra("mesage", "1");//加载一个消息截返值"1"
					intent.setAction("messagenotify");
					getApplicationContext().sendBroadcast(intent);//发送广播处理消息的更新
					return "有好友发来了一条消息";
				}
				
				@Override
				public String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum) {
					// Example: 3 senders and 7 messages give "3个好友，发来了7条消息".
					return fromUsersNum + "个好友，发来了" + messageNum + "条消息";
				}
				
				@Override
				public String onSetNotificationTitle(EMMessage message) {
					//修改标题
					return null;
				}
				
				@Override
				public int onSetSmallIcon(EMMessage message) {
					//设置小图标
					return 0;
				}
			});	
	   }
	/**
	 * 接收电话的广播接受者 
	 */
	private class CallReceiver extends BroadcastReceiver{    
	    @Override    
	    public void onReceive(Context context, Intent intent) {    
	        // The broadcast is aborted before the type check, so lower-priority receivers never
	        // see any call, video calls included.
	        abortBroadcast();//终止广播
	        String from = intent.getStringExtra("from");    
            Intent callintent = new Intent(context,TelephoneActivity.class);
            // Needed because the activity is started from a receiver context, not from an
            // activity.
            callintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle =new Bundle();
            bundle.putString("id", from);
            callintent.putExtras(bundle);
            // The call screen opens only for non-video calls while the phone is neither off-hook
            // nor ringing; otherwise the call broadcast is consumed and nothing is shown.
            if(!"video".equals(intent.getStringExtra("type")) && !isTelephonyCalling()){
            	startActivity(callintent);
            }
	    }    
	    
	} 
	/**
	 * 判断手机是否正在通话或响铃
	 * @return
	 */
	public boolean isTelephonyCalling(){
		boolean calling = false;
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Off-hook (a call in progress) and ringing both count as busy; only the idle state
		// returns false.
		if(TelephonyManager.CALL_STATE_OFFHOOK == tm.getCallState() || TelephonyManager.CALL_STATE_RINGING == tm.getCallState()){
			calling = true;
		}
		return calling;
	}
	 /**    
	 * 联系人变化广播接受者，
	 * 未应答的好友申请保存到数据库，已应答的自动接受
	 */    
	 private BroadcastReceiver contactInviteReceiver = new BroadcastReceiver() {    
	       @Override    
	       public void onReceive(final Context context, Intent intent){    
	            //得到事件类型    
		        intent.getStringExtra("reason");    
		        // false marks an incoming request that still awaits an answer; true sends the
		        // accept from a separate thread, so onReceive does not wait on the SDK call.
		        final boolean isResponse = intent.getBooleanExtra("isResponse", false);    
		        //得到用户名    
		        final String from = intent.getStringExtra("username");  
		        if(!isResponse){  
		        	setmessafeSQl(context,from,"3");
		        	Intent mintent = new Intent();//定义一个意图
		        	mintent.putExtra("mesage", "1");//加载一个消息截返值"1"
		        	mintent.setAction("messagenotify");
		        	context.sendBroadcast(mintent);
		        	
		        }else{
		        	new Thread(){
						public void run() {
							try {
								EMChatManager.getInstance().acceptInvitation(from);
							} catch (EaseMobException e) {
								e.printStackTrace();
							}
						};
					}.start(); 	
		        }
	       }    
	 };   
	 private class NewMessageBroadcastReceiver extends BroadcastReceiver {    
	        @Override    
	        public void onReceive(Context context, Intent intent) {    
	            // 消息id    
	            String msgId = intent.getStringExtra("msgid");  
	            //从哪个人哪里收到了消息 
	            String from = intent.getStringExtra("from");    
	            //获取该消息EMMessage    
	            EMMessage message = EMChatManager.getInstance().getMessage(msgId); 
				// Keys rows the same way as onNewMessageNotify: the group id for group chats, the
				// sender otherwise.
				if(message.getChatType() == EMMessage.ChatType.GroupChat){
					from=message.getTo();
					setmessafeSQl(context,from,"2");//保存到数据库
				}else{
					setmessafeSQl(context,from,"1");//保存到数据库
				}
				Intent intent1 = new Intent();//定义一个意图
				intent1.putExtra("mesage", "1");//加载一个消息截返值"1"
				intent1.setAction("messagenotify");
				context.sendBroadcast(intent1);//发送广播处理消息的更新  
	        }    
	    }  
	  /**
	    * 保存新消息的发送者名字和类型到本地数据库，最新的排在第一项
	    * @param context
	    * @param username
	    * @param type
	    */
		private void setmessafeSQl(Context context,String username,String type) {
			// Trace: the table holds [B, A] and A writes again. A's row is deleted, leaving [B].
			// The lists become [A] followed by [B]. The table is emptied, then A and B are
			// reinserted, giving [A, B]. The newest sender ends up first with flag "1", and the
			// others keep their flags.
			MySQL mysql=new MySQL(context, "login.db");//创建数据库
			SQLiteDatabase db=mysql.getWritableDatabase();
			Boolean existed=false;
				//刪除存在的在重新计算排序
				Cursor cursor1 = null;
			    cursor1=db.rawQuery("select*from message_recever", null);
			    if (cursor1 != null) {
			    	while (cursor1.moveToNext()) {
			    		String fromName=cursor1.getString(cursor1.getColumnIndex("fromname"));
			    		if (fromName.equals(username)) {
			    			existed=true;
			    			// Removes the sender's earlier row, so the sender appears only once
			    			// after the rebuild.
			    			db.delete("message_recever", "fromname like?", new String[]{username});
				        	}
					}
			    	cursor1.close();
				}

			    list.clear();
			    listflag.clear();
			    listtype.clear();
			    // Index 0 of the three lists is the new entry; it is inserted on its own, which is
			    // why the reinsertion loop below starts at 1.
			    list.add(username);//把新消息的名字，放到List集合的第一项
			    listflag.add("1");//把新消息标志位，放到List集合的第一项
			    listtype.add(type);
			    Cursor cursor2 = null;
			    cursor2=db.rawQuery("select*from message_recever", null);
			    // Rows are read without ORDER BY and written back in the same order behind the new
			    // entry.
			    while (cursor2.moveToNext()) {//从数据库读出来添加到List集合
			    	 list.add(cursor2.getString(cursor2.getColumnIndex("fromname")));
			    	 listflag.add(cursor2.getString(cursor2.getColumnIndex("flag")));
			    	 listtype.add(cursor2.getString(cursor2.getColumnIndex("type")));
					}
			    // Emptying the table and reinserting is what moves the new sender to the first
			    // row.
			    db.delete("message_recever", null, null);//把数据库讯息清空
			    cursor2.close();
			ContentValues values=new ContentValues();
			values.put("fromname", username);
			values.put("flag", "1");
			values.put("type", type);
			db.insert("message_recever", null, values);
			values.clear();
			for (int i = 1; i < list.size(); i++) {
					values.put("fromname", list.get(i));
					values.put("flag", listflag.get(i));
					values.put("type", listtype.get(i));
					db.insert("message_recever", null, values);
					values.clear();
				}
				
				db.close();//关闭数据库
		}
		
		
		 /**
		  * Parses the "json" string into users and appends one display name each to mName, using
		  * "--" for an empty nickname.
		  */
		 Handler handler =new Handler(){
				public void handleMessage(android.os.Message msg) {
					String result=msg.getData().getString("json");
					ParseJsonManager  parseJsonManager=new ParseJsonManager ();
					List<PersonalDataInfo> array=parseJsonManager.parseUser(result);
					for (int i = 0; i < array.size(); i++) {
						if(array.get(i).getNickname().equals("")){
							mName.add("--");
						}else{
							mName.add(array.get(i).getNickname());
						}
						
					}
				};
			};
}
