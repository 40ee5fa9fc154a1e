/*
 * Shows a voice call's state with the peer's avatar, plays the ringtone while the call rings, and
 * lets the user hang up. The SDK's call-state listener turns states into handler messages (3
 * connecting, 1 connected, 2 accepted), and handler updates the status text; on 1 it starts the
 * ringtone through meidio. The listener, meidio and onDestroy all read and change type and mp
 * under the activity's lock. A disconnect, a hang-up or leaving the screen stops the ringing and
 * drops the listener.
 */
package com.sk.friends;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.chat.EMCallStateChangeListener;
import com.easemob.chat.EMChatManager;
import com.zenravik.contacts.R;
import com.sk.widget.CircleImageView;

import java.io.IOException;

public class CallActivity extends Activity {
	TextView mState;
	CircleImageView icon;
	Bitmap bitmap;
	Button mHangup;
	EMChatManager mEmChatManager;
	MediaPlayer mp;
	/**
	 * 1 while ringing may still start or play; 2 once the call is accepted, after which meidio
	 * does nothing and later stops skip mp.
	 */
	int type = 1;
	EMCallStateChangeListener listener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call);
		// Avatar handed over by the caller; when none is given, the noicon drawable is used
		// instead.
		bitmap = getIntent().getParcelableExtra("bitmap");
		if(bitmap == null){
			Drawable db=getResources().getDrawable(R.drawable.noicon);
			BitmapDrawable bds = (BitmapDrawable)db;
			bitmap = bds.getBitmap();
		}
		icon = (CircleImageView) findViewById(R.id.news_in_message_icon);
		mHangup = (Button)findViewById(R.id.chat_call_hangup);
		mState = (TextView)findViewById(R.id.chat_tele_state);
		onclik hangupListener = new onclik();
		mHangup.setOnClickListener(hangupListener);
		icon.setImageBitmap(bitmap);
		EMChatManager.getInstance().addVoiceCallStateChangeListener(listener = new EMCallStateChangeListener() {
			
			@Override
			public void onCallStateChanged(CallState callState, CallError error) {
				switch (callState) {
				case CONNECTING: // 正在连接对方
					// Callbacks arrive on an SDK thread, so each state only posts a message and
					// the views are updated in handler on the main thread.
					Thread t2 = new Thread(new Runnable() { 
						 public void run() { 
							 handler.sendEmptyMessage(3);
						 } 
						 });
						 t2.start();
					break;
				case CONNECTED: // 双方已经建立连接
					Thread t = new Thread(new Runnable() { 
						 public void run() { 
							 handler.sendEmptyMessage(1);
						 } 
						 });
						 t.start();
					break;

				case ACCEPTED: // 电话接通成功
					Thread t1 = new Thread(new Runnable() { 
						 public void run() { 
							 handler.sendEmptyMessage(2);
						 } 
						 });
						 t1.start();
					synchronized (CallActivity.this) { // 铃声在主线程响起，通话状态从别的线程来
					if(mp != null && type==1){
						mp.stop();
						mp.release();
					}
					type = 2; // 铃声还没响就接通了，也不再响铃
					}
					break;
				case DISCONNNECTED: // 电话断了
					synchronized (CallActivity.this) {
					// Releases and clears mp only while still ringing, because after acceptance
					// the ACCEPTED branch has already released it.
					if(type==1){
						if(mp != null){
							mp.stop();
							mp.release();
							mp = null;
						}
					}
					}
					// Unregisters itself before finishing so no further states reach a finished
					// activity.
					EMChatManager.getInstance().removeCallStateChangeListener(this);
					CallActivity.this.finish();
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
		// 没挂断就离开页面：停止铃声，不再监听通话状态
		synchronized (this) {
		if(mp != null && type==1){
			mp.stop();
			mp.release();
			mp = null;
		}
		}
		// Also removes the listener when the screen closes without a disconnect having been
		// reported.
		EMChatManager.getInstance().removeCallStateChangeListener(listener);
	}
	
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 1){
				mState.setText("正在呼叫……");
				meidio();
			}else if(msg.what == 2){
				mState.setText("通话中……");
			}else if(msg.what==3){
				mState.setText("正在检查网络……");
			}
	    }

	};
	
	/**
	 * Synchronized on the activity, the same lock used by the listener and onDestroy, so checking
	 * type and creating mp cannot interleave with acceptance or teardown. prepare is synchronous,
	 * and any error is only logged, leaving mp set but silent.
	 */
	private synchronized void meidio() {
		if (isFinishing() || type != 1) {// 电话已经断了或已接通，不再响铃
			return;
		}
		mp = new MediaPlayer(); 
		  try { 
			  mp.setDataSource(CallActivity.this,RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)); 
			  mp.prepare(); 
			  mp.start(); 
		  } catch (IllegalArgumentException e) { 
			  e.printStackTrace(); 
		  } catch (SecurityException e) { 
			  e.printStackTrace(); 
		  } catch (IllegalStateException e) { 
			  e.printStackTrace(); 
		  } catch (IOException e) { 
			  e.printStackTrace(); 
		  } 
	}

	public class onclik implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			// Ends the call through the SDK and closes the screen; onDestroy then stops any
			// ringing and removes the listener.
			EMChatManager.getInstance().endCall();
			CallActivity.this.finish();
		}
		
	}
}
