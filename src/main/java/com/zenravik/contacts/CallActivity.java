/*
 * Places a voice call through the chat SDK to the user named by the "toChatUserName" extra,
 * showing the passed avatar (or a default) and the call state. It plays the default ringtone while
 * the call connects. SDK state callbacks post codes to handler, which updates the state text and
 * starts the ringtone on CONNECTING. The type flag and mp are guarded by the activity's own
 * monitor, so the ringtone start, accept, disconnect and onDestroy do not interleave. Hanging up
 * or a disconnect finishes the screen.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.content.Intent;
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
import com.easemob.exceptions.EMServiceNotReadyException;
import com.sk.widget.CircleImageView;

import java.io.IOException;

public class CallActivity extends Activity{
	EMChatManager mEmChatManager;
	Button mHangup;
	TextView mState;
	CircleImageView icon;
	Bitmap bitmap;
	MediaPlayer mp;
	/**
	 * Value 1 means the call is not accepted yet and the ringtone may play. ACCEPTED sets it to 2,
	 * which blocks any later ringtone.
	 */
	int type=1;
	EMCallStateChangeListener listener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call);
		Intent intent=getIntent();
		// When the caller passes no bitmap, the noicon drawable's bitmap is used instead.
		bitmap=intent.getParcelableExtra("bitmap");
		   if (bitmap==null) {
				 Drawable db = getResources().getDrawable(R.drawable.noicon);
				  BitmapDrawable bds = (BitmapDrawable)db;
				  bitmap = bds.getBitmap();
			}	
		String usrId=intent.getExtras().getString("toChatUserName");
		icon=(CircleImageView)findViewById(R.id.news_in_message_icon);
		mHangup=(Button)findViewById(R.id.chat_call_hangup);
		mState=(TextView)findViewById(R.id.chat_tele_state);
		onclik hangupListener=new onclik();
		mHangup.setOnClickListener(hangupListener);
		icon.setImageBitmap(bitmap);
		try {
			// If the service is not ready, the state text says the peer may be offline. The
			// listener below is still registered.
			EMChatManager.getInstance().makeVoiceCall(usrId);
		} catch (EMServiceNotReadyException e2) {
			mState.setText("对方可能不在线……");
			e2.printStackTrace();
		}
		// Call state callbacks do not come on the main thread, so each case only posts a code for
		// handler: 3 for connecting, 1 for connected, 2 for accepted.
		EMChatManager.getInstance().addVoiceCallStateChangeListener(listener=new EMCallStateChangeListener() {
			public void onCallStateChanged(CallState callState, CallError error) {
				switch (callState) {
				case CONNECTING:
					Thread thread3=new Thread(new Runnable() {
						public void run() {
							handler.sendEmptyMessage(3);
						}
					});
					thread3.start();
					break;
//		              正在连接对方    
				case CONNECTED:
					Thread thread=new Thread(new Runnable() {
						public void run() {
							handler.sendEmptyMessage(1);
						}
					});
					thread.start();
					break;
//	                        双方已经建立连接
				case ACCEPTED:
					Thread thread2=new Thread(new Runnable() {
						public void run() {
							handler.sendEmptyMessage(2);
						}
					});
					thread2.start();
					synchronized (CallActivity.this) {// 铃声在主线程响起，通话状态从别的线程来
					// Stops the ringtone only while one exists and the call was not yet accepted.
					// type becomes 2 even when mp is null, so a ringtone requested later by code 3
					// will not start.
					if (mp!=null&&type==1) {
					mp.stop();mp.release();
					}
					type=2;// 铃声还没响就接通了，也不再响铃
					}
					break;
//	                        电话接通成功
				case DISCONNNECTED:	
					synchronized (CallActivity.this) {
					if (type==1) {
					if (mp!=null) {
						mp.stop();
						mp.release();
						mp=null;
					}
					}
					}
					// The listener removes itself before finishing. onDestroy removes the same
					// listener again.
					EMChatManager.getInstance().removeCallStateChangeListener(this);
					finish();
					break;
//	                        电话断了
				default:
					break;
				}
			}
	});		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
//		没挂断就离开页面：停止铃声，不再监听通话状态
		synchronized (this) {
		if (mp!=null&&type==1) {
			mp.stop();
			mp.release();
			mp=null;
		}
		}
		EMChatManager.getInstance().removeCallStateChangeListener(listener);
	}
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				mState.setText("正在呼叫……");
			}else if (msg.what==2) {
				mState.setText("通话中……");
			}else if (msg.what==3) {
				mState.setText("连接中……");
				meidio();
			}
		};
	};
	/**
	 * Synchronized on the activity, so checking type and creating mp happen as one step compared
	 * with the accept and disconnect blocks.
	 */
	private synchronized void meidio() {
		if (isFinishing()||type!=1) {// 电话已经断了或已接通，不再响铃
			return;
		}
		mp = new MediaPlayer();
		try {
			// Plays the device's default ringtone. prepare() blocks until the source is ready, and
			// every error is only logged.
			mp.setDataSource(CallActivity.this,
			RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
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
		
	}
	public  class onclik implements View.OnClickListener{
		public void onClick(View arg0) {
			// Ends the call and finishes. onDestroy then stops any ringtone and removes the state
			// listener.
			EMChatManager.getInstance().endCall();	
			finish();
		}	
	}
	
	
}
