/*
 * Looks up a user by mobile number through a JSON web service and shows that user's profile, with
 * buttons to send a friend request, blacklist them or open a chat. onCreate wires the views and,
 * when the "type" extra is not "1", starts a lookup for that value right away; the search button
 * starts a lookup for the typed text. GetJsonHttp hands the reply to handler2 on the main thread,
 * which fills the profile, stores phone and tousername and starts ImageHttp for the avatar.
 * ImageHttp reports back through handler, and the add and blacklist actions post their results
 * there too. Chat, add and blacklist all use phone and tousername, which only a successful lookup
 * sets.
 */
package com.zenravik.contacts;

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
import com.sk.parseJson.ParseJsonManager;
import com.sk.Been.PersonalDataInfo;
import com.sk.http.GetJsonHttp;
import com.sk.friends.ImageHttp;
import com.sk.widget.CircleImageView;

import java.util.List;

public class AddFriendsActivity extends Activity {
	private static final String USER_URL="http://api.example/RiverService/mobileUser/v3/user/mobiles";
	private Button mAdd,mSendMessage, mAddBlacklist;
	private  CircleImageView  mIocn;
	private ListView mFindUser;
	private EditText mAddUserName;
	private ImageButton mSearchUser; 
	private TextView mCompany_name,mCompany_type,mUsername,mAge,mPhone,mSign,mTopName;
	private LinearLayout mUserMessage,mButton;
	String tousername,phone;
	int id;
	Bitmap bitmap;
	PersonalDataInfo data;
	/**
	 * Starts as the bare service URL and is replaced by a "?mobiles=" query before each request.
	 */
	String mUrl=USER_URL;
	String name;
	//handler服务器反馈添加结果
	Handler handler=new Handler(){
		// Codes: 1 means the friend request was sent, 2 means the user was blacklisted, 3 means
		// the avatar download finished. For code 3 the bitmap is read from imageHttpp, which
		// handler2 assigns before starting that download.
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				Toast.makeText(AddFriendsActivity.this, "已发送好友请求", Toast.LENGTH_SHORT).show();
			}else if (msg.what==2) {
				Toast.makeText(AddFriendsActivity.this, "已经加入黑名单", Toast.LENGTH_SHORT).show();
			}else  if (msg.what==3) {
				bitmap=imageHttpp.backBitmap();
			}
		};
	};
	ImageHttp imageHttpp;
	Handler handler2=new Handler(){
		public void handleMessage(Message msg) {
			// GetJsonHttp puts the reply under the key "json". Only the first parsed user is
			// shown, and an empty list means no user matched.
			String json=msg.getData().getString("json");
			ParseJsonManager jsonManager=new ParseJsonManager();
			List<PersonalDataInfo> list=jsonManager.parseUser(json);
			if (list.size()==0) {
				Toast.makeText(AddFriendsActivity.this, "查找用户不存在，请核对用户信息！", Toast.LENGTH_SHORT).show();
			}else {
				name=list.get(0).getNickname();
				String icon=list.get(0).getHeadingUrl();
				String comname=list.get(0).getCompanyname();
				int role=list.get(0).getRole_type();
				int age=list.get(0).getAge();
				phone=list.get(0).getPassport();
				// Both fields hold the passport value: it is the chat username and the ID used for
				// friend and blacklist requests.
				tousername=phone;
				String sign=list.get(0).getRemark();
				// An empty icon path skips the download, so the avatar view and bitmap keep
				// whatever they held before.
				if (!icon.equals("")) {
					// The icon is a path relative to the service root, so it is joined onto the
					// root here.
					final String url="http://api.example/RiverService/"+icon;
					imageHttpp=new ImageHttp(mIocn,url,handler);
					imageHttpp.start();
				}
					mCompany_name.setText(comname);mTopName.setText(name);
					// The age is turned into text first, because setText(int) would treat the
					// number as a string resource ID.
					mAge.setText(new StringBuilder().append(age).toString());mPhone.setText(phone);
					mSign.setText(sign);
					mUsername.setText(name);
					// The profile and button panels stay hidden until a lookup succeeds.
					mUserMessage.setVisibility(View.VISIBLE);mButton.setVisibility(View.VISIBLE);
					// Only role types 0, 1 and 2 have labels; any other value leaves the previous
					// label text in place.
					switch (role) {
					case 0:
						mCompany_type.setText("供应商");;
						break;
					case 1:
						mCompany_type.setText("修理厂");
						break;
					case 2:
						mCompany_type.setText("个人车主");
						break;
					default:
						break;
					}
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriends);
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		id=bundle.getInt("id");
		String type=bundle.getString("type");
		mUserMessage=(LinearLayout) findViewById(R.id.addfriendsall);
		mButton=(LinearLayout) findViewById(R.id.message_linear);
		mAddUserName=(EditText)findViewById(R.id.add_username);//输入加好友的用户ID
		mSearchUser=(ImageButton)findViewById(R.id.add_findbuttong);//查找好友
		mAdd=(Button)findViewById(R.id.add_addfrinds_add);//添加个人好友到用户服务器
		mSendMessage=(Button)findViewById(R.id.add_sendmessage);//发起聊天
		mAddBlacklist=(Button)findViewById(R.id.add_blacklist);
		mTopName=(TextView)findViewById(R.id.friend_data_top_name);
		mIocn=(CircleImageView)findViewById(R.id.friend_data_avatar);
		mCompany_name=(TextView)findViewById(R.id.friendl_data_company_name);
		mCompany_type=(TextView)findViewById(R.id.friend_data_company_type);
		mUsername=(TextView)findViewById(R.id.friend_data_name);
		mAge=(TextView)findViewById(R.id.friend_data_age);
		mPhone=(TextView)findViewById(R.id.friend_data_phone);
		mSign=(TextView)findViewById(R.id.friend_data_sign);
		// Type "1" opens the screen with no search. Any other value is sent as the mobile number
		// to look up.
		if (!type.equals("1")) {
			mUrl=USER_URL+"?mobiles="+type;
			GetJsonHttp getJsonHttp=new GetJsonHttp(mUrl, handler2, AddFriendsActivity.this);
			getJsonHttp.start();
		}
		
		//监听Button
		onclik on=new onclik();
		mSearchUser.setOnClickListener(on);
		mAdd.setOnClickListener(on);
		mSendMessage.setOnClickListener(on);
		mAddBlacklist.setOnClickListener(on);
	}
	
	/**
	 * One listener serves all four buttons and tells them apart by comparing view identity.
	 */
	public class onclik implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Passes the looked-up user, the caller's id and the downloaded avatar to
			// ChatActivity, then closes this screen. The bitmap is null if no avatar has loaded
			// yet.
			if (v==mSendMessage) {
				Intent intent=new Intent(AddFriendsActivity.this, ChatActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("username", tousername);
				bundle.putInt("id", id);
				bundle.putString("userid", phone);
				intent.putExtra("bitmap",  bitmap);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}else if (v==mAdd) {
				// The contact call runs on a new thread and posts code 1 to handler so the toast
				// shows on the main thread. On failure only the stack trace is printed, and no
				// toast appears.
				new Thread(){
					public void run() {
						try {
							EMContactManager.getInstance().addContact(phone, "请求添加你为好友");
							handler.sendEmptyMessage(1);
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					};
				}.start();
			}else if (v==mAddBlacklist) {//黑名单
				new Thread(){
					public void run() {
						try {
							EMContactManager.getInstance().addUserToBlackList(tousername, true);
							handler.sendEmptyMessage(2);
						} catch (EaseMobException e) {
							e.printStackTrace();
						};
					};
				}.start();
			}else if (v==mSearchUser) {
				// The trimmed input is added to the query as it stands. The field is cleared once
				// the request starts, and the result arrives in handler2.
				mUrl=USER_URL+"?mobiles="+mAddUserName.getText().toString().trim();
				GetJsonHttp getJsonHttp=new GetJsonHttp(mUrl, handler2, AddFriendsActivity.this);
				getJsonHttp.start();
				mAddUserName.setText("");
			}
		}
	}
}
