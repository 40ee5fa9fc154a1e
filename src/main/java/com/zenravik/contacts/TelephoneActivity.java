/*
 * Shows an incoming voice call screen: it turns the display on over the lock screen, plays the
 * default ringtone, and asks the server for the caller's nickname and avatar using the "id" extra.
 * The answer, reject and hang-up buttons call the chat manager's call methods. A registered
 * call-state listener posts status codes to handler, stops the ringtone on acceptance and closes
 * the screen on disconnect. The listener and onDestroy share mp and type, so the player is stopped
 * and released at most once; onDestroy also unregisters the listener and re-enables the keyguard.
 */
package com.zenravik.contacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.chat.EMCallStateChangeListener;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EMNetworkUnconnectedException;
import com.easemob.exceptions.EMNoActiveCallException;
import com.sk.parseJson.ParseJsonManager;
import com.sk.Been.PersonalDataInfo;
import com.sk.http.GetJsonHttp;
import com.sk.friends.ImageHttp;
import com.sk.widget.CircleImageView;

import java.io.IOException;
import java.util.List;

public class TelephoneActivity extends Activity {

	Button mAnswer, mBarring, mHangup;
	EMChatManager mEmChatManager;

	MediaPlayer mp;
	TextView mState, mName;

	CircleImageView mImg;
	String mUrl = "http://contacts-server.example/RiverService/mobileUser/v3/user/mobiles";

	/**
	 * Ringtone flag: 1 while the ringtone may still be playing, 2 once the call has been accepted
	 * and the player released; every release path checks it first.
	 */
	int type = 1;

	/**
	 * Kept in a field so onDestroy can re-enable the same lock that onCreate disabled.
	 */
	KeyguardManager.KeyguardLock keyguardLock;
	EMCallStateChangeListener listener;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the call screen show and switch the display on even while the device is locked.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		keyguardLock = keyguardManager.newKeyguardLock("");
		keyguardLock.disableKeyguard();
		setContentView(R.layout.activity_telephone);

		mAnswer = (Button) findViewById(R.id.chat_telephone_answer);
		mBarring = (Button) findViewById(R.id.chat_telephone_barring);
		mHangup = (Button) findViewById(R.id.chat_telephone_hangup);
		mState = (TextView) findViewById(R.id.chat_telephone_state);
		mImg = (CircleImageView) findViewById(R.id.news_in_message_icon);
		mName = (TextView) findViewById(R.id.chat_telephone_name);

		Intent intent = getIntent();
		// The caller id becomes the mobiles query parameter, so an id "u42" gives a URL ending in
		// ?mobiles=u42; the reply is delivered to callerHandler.
		String from = intent.getExtras().getString("id");
		mUrl = mUrl+"?mobiles="+from;
		GetJsonHttp getJsonHttp = new GetJsonHttp(mUrl, callerHandler, this);
		getJsonHttp.start();

		onclik onClickListener = new onclik();
		mAnswer.setOnClickListener(onClickListener);
		mBarring.setOnClickListener(onClickListener);
		mHangup.setOnClickListener(onClickListener);

		// 播放来电铃声
		try{
			// Any failure to load or start the default ringtone is only logged, and the call
			// screen carries on without sound.
			mp = new MediaPlayer();

			mp.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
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
		

		// The listener is stored in a field so onDestroy can unregister it if the screen closes
		// before a disconnect arrives; status text goes through handler so the TextView is updated
		// on the thread that created it.
		EMChatManager.getInstance().addVoiceCallStateChangeListener(listener = new EMCallStateChangeListener() {
			@Override
			public void onCallStateChanged(CallState callState, CallError error) {
				switch (callState) {
				case CONNECTING: // 正在连接对方
					break;
				case CONNECTED: // 双方已经建立连接
					Thread t1 = new Thread(new Runnable() {
						@Override
						public void run() {
							handler.sendEmptyMessage(1);
						}
					});
					t1.start();
					break;
				case ACCEPTED: // 电话接通成功
					Thread t2 = new Thread(new Runnable() {
						@Override
						public void run() {
							handler.sendEmptyMessage(2);
						}
					});
					t2.start();
					// Stops the ringtone once the call is accepted and sets type to 2, so the
					// disconnect and onDestroy paths skip the released player.
					if ( mp != null && type == 1 ) {
						mp.stop();
						mp.release();
						type = 2;
					}

					break;
				case DISCONNNECTED: // 电话断了
					Log.v("this", "已挂断");
					// If the call ends before acceptance, the ringtone is released here and mp
					// cleared, so onDestroy finds nothing left to release.
					if ( mp != null && type == 1 ) {
						mp.stop();
						mp.release();
						mp = null;
					}

					// Unregisters itself before finishing, so no later state changes reach the
					// closed screen.
					EMChatManager.getInstance().removeCallStateChangeListener(this);
					TelephoneActivity.this.finish();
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
		// 没挂断就离开页面：停止铃声，不再监听通话状态，恢复锁屏
		if ( mp != null && type == 1 ) {
			mp.stop();
			mp.release();
			mp = null;
		}
		EMChatManager.getInstance().removeCallStateChangeListener(listener);
		keyguardLock.reenableKeyguard();
	}

	// 更新界面上的通话状态
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Code 1 comes from CONNECTED and code 2 from ACCEPTED; any other value leaves the
			// text unchanged.
			if ( msg.what == 1 ) {
				mState.setText("正在接通……");
			} else if ( msg.what == 2 ) {
				mState.setText("通话中……");
			}
		};
	};

	Handler callerHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Only the first user in the parsed list is used; an empty list leaves the name and
			// avatar as the layout set them.
			String json = msg.getData().getString("json");
			ParseJsonManager parseJsonManager = new ParseJsonManager();

			List<PersonalDataInfo> list = parseJsonManager.parseUser(json);

			if ( list.size() != 0) {
				String name = list.get(0).getNickname();
				String icon = list.get(0).getHeadingUrl();

				mName.setText(name);

				// The heading value is prefixed with the service base path, and an empty value
				// skips the image download.
				if ( !icon.equals("") ) {
					String url1 = "http://contacts-server.example/RiverService/"+icon;
					ImageHttp imgHttp = new ImageHttp(mImg, url1, handler);
					imgHttp.start();
				}
			}
		};
	};

	/**
	 * One instance serves all three buttons and tells them apart by view identity.
	 */
	public class onclik implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if ( v == mAnswer ) {
				try {
					// Only after a successful answer are the answer and reject buttons hidden,
					// leaving hang-up; if answering throws, the buttons stay as they were.
					EMChatManager.getInstance().answerCall();
					mAnswer.setVisibility(View.GONE);
					mBarring.setVisibility(View.GONE);
					mHangup.setVisibility(View.VISIBLE);
				} catch (EMNoActiveCallException e) {
					e.printStackTrace();
				} catch (EMNetworkUnconnectedException e) {
					e.printStackTrace();
				}

			} else if ( v == mBarring ) {
				try {
					// The screen closes only when rejectCall succeeds; if there is no active call,
					// this is logged and the screen stays open.
					EMChatManager.getInstance().rejectCall();
					TelephoneActivity.this.finish();
				} catch (EMNoActiveCallException e) {
					e.printStackTrace();
				}
			} else if ( v == mHangup ) {
				// 结束通话
				EMChatManager.getInstance().endCall();
				TelephoneActivity.this.finish();
			}
		}
	}
}
