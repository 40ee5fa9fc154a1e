/*
 * Shows the reason attached to an incoming friend request and lets the user accept or refuse it
 * through EMChatManager on a background thread. onCreate reads the requester id and reason from
 * the intent extras, and both buttons share one listener. When acceptance succeeds, the worker
 * thread posts to handler, which on the main thread marks the stored request as accepted and shows
 * a toast.
 */
package com.sk.friends;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.zenravik.contacts.MySQL;
import com.zenravik.contacts.R;

/*
 * 这个是点击好友，弹出添加好友,收到添加好友的提示
 * 
 */
public class FriendApplyActivity extends Activity {

	Button mAgreeAdd;// 同意添加
	Button mIgnore;// 忽略
	TextView mReason;// 添加的原因
	private String toChatUserName;// 手机号，也就是环信id
	private String reason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_friendapply);

		mAgreeAdd = (Button) findViewById(R.id.agreeadd);
		mIgnore = (Button) findViewById(R.id.ignore);
		mReason = (TextView) findViewById(R.id.addreason);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		toChatUserName = bundle.getString("toChatUserName");
		reason = bundle.getString("reason");

		mReason.setText(reason);

		onclik onck = new onclik();
		mAgreeAdd.setOnClickListener(onck);
		mIgnore.setOnClickListener(onck);

	}

	public class onclik implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Both buttons share this listener, so the clicked view is compared by identity to
			// choose between accepting and refusing.
			if (v == mAgreeAdd) {
				// The server call runs off the main thread, and its result is handed back through
				// handler because the toast must be shown on the main thread.
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							EMChatManager.getInstance().acceptInvitation(
									toChatUserName);
							// Sent only when acceptInvitation returns without throwing; a failure
							// is just logged, so no toast or database change follows.
							handler.sendEmptyMessage(1);
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
				};
				thread.start();
			} else if (v == mIgnore) {
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							// Refusing sends no message and changes nothing locally, so the stored
							// type keeps its old value.
							EMChatManager.getInstance().refuseInvitation(
									toChatUserName);
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
				};
				thread.start();
			}

		}
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there; it ignores msg.what.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			update(toChatUserName);
			Toast.makeText(FriendApplyActivity.this, "添加好友成功", Toast.LENGTH_SHORT).show();
		};
	};

	// 同意后修改数据
	public void update(String tofriendname) {
		MySQL helper = new MySQL(this, "login.db");
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("type", "1");// -- 把里面的type值时0更新为1，已经添加
		// Sets type to 1 on every row whose fromname matches the requester id under LIKE.
		db.update("message_recever", values, "fromname like ?",
				new String[] { tofriendname });
		values.clear();
		db.close();
	}

}
