/*
 * Full-screen incoming voice call page that wakes the device, shows over the lock screen and
 * disables the keyguard until it is destroyed. onCreate looks up the caller by the mobile number
 * in the "id" extra, with the response going to handler2, which sets the name and starts the
 * avatar load. It plays the default ringtone and registers a call-state listener that updates the
 * status text through handler, stops the ringtone once the call is accepted, and finishes on
 * disconnect. The buttons answer, reject or hang up, and onDestroy stops the ringtone if it is
 * still owned, unregisters the listener and restores the keyguard.
 */
package com.sk.friends;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.chat.EMCallStateChangeListener;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EMNetworkUnconnectedException;
import com.easemob.exceptions.EMNoActiveCallException;
import com.zenravik.contacts.R;
import com.sk.Been.PersonalDataInfo;
import com.sk.http.GetJsonHttp;
import com.sk.parseJson.ParseJsonManager;
import com.sk.widget.CircleImageView;

import java.io.IOException;
import java.util.List;

/**
 * 语音来电页面
 */
public class TelephoneActivity extends Activity {

	
	/**
	 * Caller lookup base; onCreate appends "?mobiles=" plus the caller number.
	 */
	String mUrl = "http://service.example/RiverService/mobileUser/v3/user/mobiles";
	
	EMChatManager mEmChatManager;
	
	Button mAnswer,mBarring,mHangup;
	
	TextView mState,mName;
	
	MediaPlayer mp;
	
	CircleImageView mImg;
	
	/**
	 * 1 while mp still holds the ringtone, set to 2 after ACCEPTED releases it; the DISCONNNECTED
	 * branch and onDestroy release only while it is 1, so the player is released at most once.
	 */
	int type=1;
	
	/**
	 * Held so onDestroy can re-enable the same keyguard lock it disabled.
	 */
	KeyguardManager.KeyguardLock kl;
	
	EMCallStateChangeListener listener;
	
	/**
	 * Created on the main thread, so status text changes run there; what 1 means connecting, 2
	 * means in call, and other values are ignored.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what==1){
				mState.setText("正在接通……");
			}else if(msg.what==2){
				mState.setText("通话中……");
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//点亮屏幕并在锁屏上显示
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		//屏蔽所有键盘锁的方法：
		KeyguardManager km= (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
		kl = km.newKeyguardLock("");
		//解锁
		kl.disableKeyguard();
		setContentView(R.layout.activity_telephone);
		
		mAnswer = (Button)findViewById(R.id.chat_telephone_answer);
		mBarring = (Button)findViewById(R.id.chat_telephone_barring);
		mHangup = (Button)findViewById(R.id.chat_telephone_hangup);
		mState = (TextView)findViewById(R.id.chat_telephone_state);
		mImg = (CircleImageView)findViewById(R.id.news_in_message_icon);
		mName = (TextView)findViewById(R.id.chat_telephone_name);
		Intent intent = getIntent();
		// The "id" extra is the caller's mobile number and is appended to the query without
		// encoding.
		String mobile = intent.getExtras().getString("id");
		mUrl = mUrl+"?mobiles="+mobile;
		GetJsonHttp http = new GetJsonHttp(mUrl, handler2, TelephoneActivity.this);
		http.start();
		
		
		onclik clik = new onclik();
		mAnswer.setOnClickListener(clik);
		mBarring.setOnClickListener(clik);
		mHangup.setOnClickListener(clik);
		
		
		// The ringtone starts as soon as the page opens; setup errors are only logged and the page
		// keeps running.
		mp = new MediaPlayer();
		try {
			mp.setDataSource(this,RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			mp.prepare();
			mp.start();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		
		
		// The listener is kept in a field so onDestroy can remove it if the page closes before a
		// disconnect.
		EMChatManager.getInstance().addVoiceCallStateChangeListener(listener = new EMCallStateChangeListener() {  
		      public void onCallStateChanged(CallState callState, CallError error) {  
		            switch (callState) {  
		            case CONNECTED: // 双方已经建立连接 
		            	Thread thread = new Thread(new Runnable(){

		                    @Override
		                    public void run() {
		                    	handler.sendEmptyMessage(1);
		                    }
		                
		                });
		                thread.start();
		            	 
		                break;  
		            case ACCEPTED: // 电话接通成功  
		            	
		            	Thread thread2 = new Thread(new Runnable(){

		                    @Override
		                    public void run() {
		                    	handler.sendEmptyMessage(2);
		                    }
		                
		                });
		                thread2.start();
		            	
		            	if(mp!=null){
		            		// After release here mp stays non-null, so setting type to 2 is what
		            		// stops a later stop or release on the freed player.
		            		if(type==1){
		            			mp.stop();
		            			mp.release();
		            			type=2;
		            		}
		            	}
		                break;  
		            case DISCONNNECTED: // 电话断开连接  
		            	Log.v("this", "已挂断");
		            	
		            	if(mp!=null){
		            		if(type==1){
		            			mp.stop();
		            			mp.release();
		            			mp=null;
		            		}
		            	}
		            	// The listener removes itself before finish; onDestroy removes it again by
		            	// the same reference.
		            	EMChatManager.getInstance().removeCallStateChangeListener(this);
		            	finish();
		            	break;  
		            default:
		                break;  
		            
		            }  
		        }  
		}); 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//没挂断就离开页面时停止铃声、不再监听通话状态
		if(mp!=null&&type==1){
			mp.stop();
			mp.release();
			mp=null;
		}
		EMChatManager.getInstance().removeCallStateChangeListener(listener);
		//恢复键盘锁
		kl.reenableKeyguard();
	}
	
	//点击事件
	public class onclik implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			// Answering swaps the answer and reject buttons for hang up only when answerCall
			// throws nothing; otherwise the buttons stay as they were.
			if(v==mAnswer){
				try {
					EMChatManager.getInstance().answerCall();
					mAnswer.setVisibility(View.GONE);
					mBarring.setVisibility(View.GONE);
					mHangup.setVisibility(View.VISIBLE);
				} catch (EMNoActiveCallException e) {
					e.printStackTrace();
				} catch (EMNetworkUnconnectedException e) {
					e.printStackTrace();
				}
			}else if(v==mBarring){
				try {
					// The page closes only if rejectCall succeeds; with no active call it stays
					// open.
					EMChatManager.getInstance().rejectCall();
					finish();
				} catch (EMNoActiveCallException e) {
					e.printStackTrace();
				}
			}else if(v==mHangup){
				EMChatManager.getInstance().endCall();
            	finish();
			}
			
		}
		
	}
	
	
	/**
	 * Uses only the first parsed user; an empty result leaves the name blank, and an empty avatar
	 * path skips the image load. The avatar loader is given the status handler.
	 */
	Handler handler2 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String json=data.getString("json");
			  // 解析用户信息json
			  ParseJsonManager jsonManager = new ParseJsonManager();
			  List<PersonalDataInfo> infolist;
			  infolist=jsonManager.parseUser(json);
			  if(infolist.size()!=0){
		      String nickname = infolist.get(0).getNickname();
		      String headingurl = infolist.get(0).getHeadingUrl();
		      mName.setText(nickname);
		      if(!headingurl.equals("")){
		    	  // 处理头像
		    	  String mImgUrl = "http://203.0.113.10/RiverService/"+headingurl;
		    	  //开启异步线程加载图片并显示
		    	  ImageHttp set_img = new ImageHttp(mImg, mImgUrl,handler);
		    	  set_img.start();
		    	  
		      }  
			  }
		}
	};
	
	
}
