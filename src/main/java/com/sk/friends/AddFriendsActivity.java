/*
 * Looks up a user by mobile number, shows their profile, and lets the viewer send a friend
 * request, blacklist them or open a chat with them. When the "type" extra is anything other than
 * "1", it is used as the number and fetched at once; otherwise the user types a number and taps
 * search. GetJsonHttp hands the JSON reply to handler2, which fills the profile views, keeps name
 * and phone, and starts ImageHttp for the avatar, whose bitmap is collected through handler. The
 * add, blacklist and message buttons act on the stored phone and name, so they depend on a lookup
 * having succeeded first.
 */
package com.sk.friends;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.zenravik.contacts.ChatActivity;
import com.zenravik.contacts.R;
import com.sk.Been.PersonalDataInfo;
import com.sk.http.GetJsonHttp;
import com.sk.parseJson.ParseJsonManager;
import com.sk.widget.CircleImageView;

import java.util.List;

public class AddFriendsActivity extends Activity {
	private ListView mFindUser;
	private LinearLayout mUserMessage;
	private LinearLayout mButton;
	private Button mAddBlacklist;
	private Button mSendMessage;
	private ImageButton mSearchUser;
	private TextView mTopName;
	private TextView mCompany_name;
	private TextView mCompany_type;
	private TextView mUsername;
	private TextView mAge;
	private TextView mPhone;
	private TextView mSign;
	private CircleImageView mIocn;
	private Button mAdd;
	private EditText mAddUserName;
	/**
	 * Base lookup URL; onCreate or each search appends a "?mobiles=" query to it.
	 */
	String mUrl = "http://backend.example/RiverService/mobileUser/v3/user/mobiles";
	PersonalDataInfo data;
	String tousername;
	String phone;
	String name;
	ImageHttp imageHttpp;
	Bitmap bitmap;
	/**
	 * Comes from the caller's "id" extra and is forwarded unchanged to ChatActivity.
	 */
	int id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriends);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The starting intent must carry extras holding "id" and "type".
		id = bundle.getInt("id");
		String type = bundle.getString("type");
		mUserMessage = (LinearLayout) findViewById(R.id.addfriendsall);

		mButton = (LinearLayout) findViewById(R.id.message_linear);

		mAddUserName = (EditText) findViewById(R.id.add_username);

		mSearchUser = (ImageButton) findViewById(R.id.add_findbuttong);

		mAdd = (Button) findViewById(R.id.add_addfrinds_add);
		mSendMessage = (Button) findViewById(R.id.add_sendmessage);
		mAddBlacklist = (Button) findViewById(R.id.add_blacklist);

		mTopName = (TextView) findViewById(R.id.friend_data_top_name);
		mIocn = (CircleImageView) findViewById(R.id.friend_data_avatar);
		mCompany_name = (TextView) findViewById(R.id.friendl_data_company_name);
		mCompany_type = (TextView) findViewById(R.id.friend_data_company_type);
		mUsername = (TextView) findViewById(R.id.friend_data_name);
		mAge = (TextView) findViewById(R.id.friend_data_age);
		mPhone = (TextView) findViewById(R.id.friend_data_phone);
		mSign = (TextView) findViewById(R.id.friend_data_sign);

		// "1" opens the screen with an empty search; any other value is looked up right away, e.g.
		// type "123" gives ".../mobiles?mobiles=123".
		if (!type.equals("1")) {
			mUrl += "?mobiles=" + type;
			GetJsonHttp getJsonHttp = new GetJsonHttp(mUrl, handler2, this);
			getJsonHttp.start();
		}
		
		onclik on = new onclik();
		mSearchUser.setOnClickListener(on);
		mAdd.setOnClickListener(on);
		mSendMessage.setOnClickListener(on);
		mAddBlacklist.setOnClickListener(on);
	}
	/**
	 * One listener is shared by all four buttons, which it tells apart by comparing the clicked
	 * view with the fields.
	 */
	public class onclik implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			// Passes the nickname, id, phone as "userid" and the avatar bitmap to ChatActivity,
			// then closes this screen; the bitmap is null if no avatar has loaded.
			if (view == mSendMessage) {
				Intent intent = new Intent(AddFriendsActivity.this,
						ChatActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("username", name);
				bundle.putInt("id", id);
				bundle.putString("userid", phone);
				intent.putExtra("bitmap",bitmap);
				intent.putExtras(bundle);
				AddFriendsActivity.this.startActivity(intent);
				AddFriendsActivity.this.finish();
			} else if (view == mAdd) {
				// The SDK call runs off the main thread, and success is reported through handler
				// so the toast shows on the UI thread; an exception is only logged, so a failure
				// shows no toast.
				Thread t = new Thread() {
					public void run() {
						try {
							EMContactManager.getInstance().addContact(
									phone,
									"请求添加你为好友");
							handler.sendEmptyMessage(1);
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
				};
				t.start();
			} else if (view == mAddBlacklist) {
				Thread t = new Thread() {
					public void run() {
						try {
							EMContactManager.getInstance().addUserToBlackList(
									phone, true);
							handler.sendEmptyMessage(2);
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
				};
				t.start();
			} else if (view == mSearchUser) {
				// drop the query of an earlier search before adding the new one
				int query = mUrl.indexOf('?');
				if (query >= 0) {
					mUrl = mUrl.substring(0, query);
				}
				// With the old query stripped, a second search for "456" turns
				// ".../mobiles?mobiles=123" into ".../mobiles?mobiles=456" rather than stacking
				// queries.
				mUrl += "?mobiles=" + mAddUserName.getText().toString().trim();
				GetJsonHttp getJsonHttp = new GetJsonHttp(mUrl, handler2,
						AddFriendsActivity.this);
				getJsonHttp.start();
			}
			
		}
		
	}
	/**
	 * Messages 1 and 2 confirm the friend request and the blacklisting; 3 takes the downloaded
	 * avatar from the most recent ImageHttp.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(AddFriendsActivity.this, "已发送好友请求", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2) {
				Toast.makeText(AddFriendsActivity.this, "已经加入黑名单", Toast.LENGTH_SHORT).show();
			} else if(msg.what==3){
				bitmap = imageHttpp.backBitmap();
			}

		};
	};

	/**
	 * Runs on the main thread with the reply under the "json" key; only the first parsed user is
	 * shown, and an empty list gives a not-found toast while the previous profile stays on screen.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			String json = msg.getData().getString("json");
			ParseJsonManager jsonManager = new ParseJsonManager();
			List<PersonalDataInfo> list = jsonManager.parseUser(json);
			if (list.size() == 0) {
				Toast.makeText(AddFriendsActivity.this, "查找用户不存在，请核对用户信息！", Toast.LENGTH_SHORT)
						.show();
			} else {
				name = list.get(0).getNickname();
				String icon = list.get(0).getHeadingUrl();
				String comname = list.get(0).getCompanyname();

				int role = list.get(0).getRole_type();
				int age = list.get(0).getAge();
				phone = list.get(0).getPassport();
				String sign = list.get(0).getRemark();

				// A non-empty heading URL is relative to the service root and is downloaded into
				// mIocn; the bitmap field is filled later by handler.
				if (!icon.equals("")) {
					String url = "http://203.0.113.10/RiverService/" + icon;
					imageHttpp = new ImageHttp(mIocn, url, handler);
					imageHttpp.start();
				} else {
					// 没有头像：不留上一个查到的人的
					bitmap = null;
					mIocn.setImageResource(R.drawable.noicon);
				}
				mCompany_name.setText(comname);
				mTopName.setText(name);
				// Concatenating with "" turns the int into text, because setText with a bare int
				// would treat it as a resource id.
				mAge.setText(age + "");
				mPhone.setText(phone);
				mSign.setText(sign);
				mUsername.setText(name);
				mUserMessage.setVisibility(View.VISIBLE);
				mButton.setVisibility(View.VISIBLE);
				// Role 0 is supplier, 1 repair shop and 2 private car owner; any other value
				// leaves the previous label.
				switch (role) {
				case 0:
					// 供应商
					mCompany_type.setText("供应商");
					break;
				case 1:
					// 修理厂
					mCompany_type.setText("修理厂");
					break;
				case 2:
					// 个人车主
					mCompany_type.setText("个人车主");
					break;
				}
			}
		};
	};
}
