package com.zenravik.contacts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EMServiceNotReadyException;
import com.sk.friends.CallActivity;
import com.sk.friends.ChatRecordAdapter;
import com.sk.friends.FriendMessageActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 单聊页面：和对方收发文字、按住录语音，打电话，查看对方资料
 */
public class ChatActivity extends Activity implements View.OnClickListener {

	public String toChatUsername;// 对方的手机号，也就是环信id
	private String mUserName;// 对方的名字
	private Bitmap mBitmap;// 对方的头像

	private ImageView mBack;
	private TextView mFriendName;
	private ImageView mFriendData;
	private EditText mMessageImput;
	private Button mSentButton;
	private Button mRecorderButton;
	private ImageView mVoiceOrText;
	private View mTextImput;
	private ImageView mTelephone;
	private ListView mList;

	private EMConversation conversation;
	// 和会话里的消息一一对应，语音消息带时长和文件
	private List<Recorder> mDatas = new ArrayList<Recorder>();
	private ChatRecordAdapter mAdapter;

	private MediaRecorder mMediaRecorder;
	private EMMessage mVoiceMessage;// 正在录的语音消息
	private long mStartTime;
	private MediaPlayer mPlayer;

	private MessageBroadcastReceiver msgReceiver;

	/**
	 * 列表的一项：语音的秒数和文件，文字消息时为0和null
	 */
	public static class Recorder {
		public float time;
		public String filePath;

		public Recorder(float time, String filePath) {
			this.time = time;
			this.filePath = filePath;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// 接受对方的id、名字和头像
		Bundle bundle = getIntent().getExtras();
		toChatUsername = bundle.getString("userid");
		mUserName = bundle.getString("username");
		// A wrong type under "bitmap" reads as null, so either form can be handled.
		mBitmap = getIntent().getParcelableExtra("bitmap");
		byte[] bitmapByte = getIntent().getByteArrayExtra("bitmap");
		if (bitmapByte != null) {// 其他版本传来的是图片的字节
			mBitmap = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length);
		}

		mBack = (ImageView) findViewById(R.id.chat_activty_back);
		mFriendName = (TextView) findViewById(R.id.friendsname);
		mFriendData = (ImageView) findViewById(R.id.personal_data_redact);
		mMessageImput = (EditText) findViewById(R.id.chat_editext);
		mSentButton = (Button) findViewById(R.id.chat_textsent_button);
		mRecorderButton = (Button) findViewById(R.id.friend_chat_recorder_button);
		mVoiceOrText = (ImageView) findViewById(R.id.chat_voiceortextechangge_imageview);
		mTextImput = findViewById(R.id.chat_textimput_relativelayout);
		mTelephone = (ImageView) findViewById(R.id.chat_telephone);
		mList = (ListView) findViewById(R.id.friend_chat_list);
		mFriendName.setText(mUserName);

		// 获取到和对方的会话
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// The adapter holds mDatas, and refresh refills it in place, so this list must not be
		// replaced.
		mAdapter = new ChatRecordAdapter(this, mDatas);
		mList.setAdapter(mAdapter);
		// refresh needs conversation and mAdapter to be set first.
		refresh();
		setSQLUserName();

		mBack.setOnClickListener(this);
		mFriendName.setOnClickListener(this);
		mFriendData.setOnClickListener(this);
		mSentButton.setOnClickListener(this);
		mVoiceOrText.setOnClickListener(this);
		mTelephone.setOnClickListener(this);
		mRecorderButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startRecord();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					stopRecord();
				}
				// Returning true keeps the touch events coming up to ACTION_UP.
				return true;
			}
		});
		// 点击语音播放
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Text rows have a null path, so only voice rows play.
				if (mDatas.get(position).filePath != null) {
					play(mDatas.get(position).filePath);
				}
			}
		});

		msgReceiver = new MessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// 设置广播的优先级别
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);
		EMChat.getInstance().setAppInited();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The friend's messages are marked read each time the page goes to the background.
		update(toChatUsername);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver registered in onCreate has to be removed here, or it stays tied to the
		// finished activity.
		unregisterReceiver(msgReceiver);
		if (mPlayer != null) {
			mPlayer.release();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {
			finish();
		} else if (v == mFriendName || v == mFriendData) {// 对方的资料
			Intent intent = new Intent(this, FriendMessageActivity.class);
			intent.putExtra("userid", toChatUsername);
			startActivity(intent);
		} else if (v == mSentButton) {// 发送文字
			// Only an exactly empty field is rejected. Whitespace is sent.
			if (mMessageImput.getText().toString().equals("")) {
				Toast.makeText(this, "消息不能为空", Toast.LENGTH_SHORT).show();
			} else {
				EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
				message.addBody(new TextMessageBody(mMessageImput.getText().toString()));
				send(message);
				mMessageImput.setText("");
			}
		} else if (v == mVoiceOrText) {// 切换语音和文字输入
			// The recorder button's visibility tells the current mode. The two inputs are never
			// shown together.
			boolean voice = mRecorderButton.getVisibility() == View.VISIBLE;
			mRecorderButton.setVisibility(voice ? View.GONE : View.VISIBLE);
			mTextImput.setVisibility(voice ? View.VISIBLE : View.GONE);
		} else if (v == mTelephone) {// 语音通话
			try {
				EMChatManager.getInstance().makeVoiceCall(toChatUsername);
				// Reached only if makeVoiceCall didn't throw.
				Intent intent = new Intent(this, CallActivity.class);
				intent.putExtra("bitmap", mBitmap);
				startActivity(intent);
			} catch (EMServiceNotReadyException e) {
				Toast.makeText(this, "呼叫失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 把消息加到会话里并发给对方
	 */
	private void send(EMMessage message) {
		// The receiver must be set before the message is stored and sent.
		message.setReceipt(toChatUsername);
		conversation.addMessage(message);
		// The row shows at once, before the send finishes. On failure only a toast appears and the
		// row stays.
		refresh();
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String error) {
				// The callback may come off the UI thread, so the toast goes through
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ChatActivity.this, "发送失败!", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * 按会话里的消息重建列表，显示到最后一条
	 */
	private void refresh() {
		// Rebuilt so that index i matches the i-th conversation message. The click handler relies
		// on this.
		mDatas.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			if (message.getType() == EMMessage.Type.VOICE) {
				// 语音消息带着时长(秒)和录音文件
				VoiceMessageBody body = (VoiceMessageBody) message.getBody();
				mDatas.add(new Recorder(body.getLength(), body.getLocalUrl()));
			} else {
				mDatas.add(new Recorder(0, null));
			}
		}
		mAdapter.notifyDataSetChanged();
		mList.setSelection(mDatas.size() - 1);
	}

	// 语音文件按消息的时间命名
	private File voiceFile(EMMessage message) {
		// Named from getMsgTime, so startRecord and stopRecord resolve the same file for the same
		// message object.
		return new File(getFilesDir(), "voice_" + message.getMsgTime() + ".amr");
	}

	private void startRecord() {
		mVoiceMessage = EMMessage.createSendMessage(EMMessage.Type.VOICE);
		mMediaRecorder = new MediaRecorder();
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mMediaRecorder.setOutputFile(voiceFile(mVoiceMessage).getPath());
		try {
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (Exception e) {// 录不了音(例如麦克风被占用)
			e.printStackTrace();
		}
		// Timing starts even if start failed. stop then throws, and stopRecord sends nothing.
		mStartTime = SystemClock.elapsedRealtime();
		mRecorderButton.setText("松开 结束");
	}

	private void stopRecord() {
		// Elapsed seconds: 2350 ms gives 2.35.
		float time = (SystemClock.elapsedRealtime() - mStartTime) / 1000f;
		try {
			mMediaRecorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
			time = 0;// 没有录下声音，不发
		}
		// Released in every case, after stop.
		mMediaRecorder.release();
		mRecorderButton.setText("按住 说话");
		// Under one second the file is deleted and nothing is sent.
		if (time < 1) {
			Toast.makeText(this, "录音时间过短", Toast.LENGTH_SHORT).show();
			voiceFile(mVoiceMessage).delete();
			return;
		}
		// Length in whole seconds, rounded: 2.35 s is sent as 2 and 1.5 s as 2.
		mVoiceMessage.addBody(new VoiceMessageBody(voiceFile(mVoiceMessage), Math.round(time)));
		send(mVoiceMessage);
	}

	private void play(String path) {
		// Only one player at a time. The previous one is released before a new clip starts.
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(path);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 数据库中没有对方时插入一条记录，消息页面里显示
	public void setSQLUserName() {
		MySQL helper = new MySQL(this, "login.db");
		SQLiteDatabase database = helper.getWritableDatabase();
		// The peer's id is bound as a parameter, not concatenated into the SQL.
		Cursor c = database.rawQuery("select*from message_recever where fromname=?", new String[] { toChatUsername });
		// Inserts only when no row exists, so repeated visits keep one row per peer.
		if (!c.moveToNext()) {
			ContentValues values = new ContentValues();
			values.put("fromname", toChatUsername);// 名字
			values.put("flag", "2");// 已读
			values.put("type", "1");// 类型
			database.insert("message_recever", null, values);
		}
		c.close();
		database.close();
	}

	// 把对方的消息标为已读
	public void update(String name) {
		MySQL helper = new MySQL(this, "login.db");
		SQLiteDatabase database = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("flag", "2");
		// LIKE without wildcards matches the name itself. SQLite folds ASCII case, and any _ or %
		// in the name act as wildcards.
		database.update("message_recever", values, "fromname like ?", new String[] { name });
		database.close();
	}

	/**
	 * 接收新消息：对方发来的单聊消息加到会话里显示
	 */
	private class MessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String username = intent.getStringExtra("from");
			EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
			// Only single-chat messages from the open peer are added. Other messages are ignored
			// here.
			if (message != null && message.getChatType() == EMMessage.ChatType.Chat
					&& username.equals(toChatUsername)) {
				conversation.addMessage(message);
				refresh();
			}
		}
	}
}
