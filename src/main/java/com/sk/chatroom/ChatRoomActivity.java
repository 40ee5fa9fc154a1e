package com.sk.chatroom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.zenravik.contacts.ChatActivity;
import com.zenravik.contacts.MySQL;
import com.zenravik.contacts.R;
import com.sk.Been.PersonalDataInfo;
import com.sk.friends.IconHttpBack;
import com.sk.http.GetJsonHttp;
import com.sk.parseJson.ParseJsonManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ChatRoomActivity extends Activity {
	
	
	private Bitmap mMybitmap;//我的头像
	EMGroupManager mEmGroupManager;
	EMGroup group;
	private EMConversation conversation;
	 

	
	private int mMyid;
	private String mGroupid;
	private TextView mGroupName;
	private Button mSentBUtton;//发送按钮
	private EditText mMessageImput;//消息输入框
	private ImageView mBack;//返回键
	private ImageView mSetUp;//设置键
	private ListView mList;
	private ListView mAllUserName;
	private EMChatManager mEmChatManager;
	
	
	// 头像的临时输出文件
	private File filePath = null;
	private File fileName = null;
	String mLocalId;
	String groupname;
	
	
	//获得按户信息所需参数
	String mUrl = "http://chat-service.example/RiverService/mobileUser/v3/user/mobiles";
	
	
	//获取头像线程的handler
	hander mHander;
	
	List<String> listUserName=new ArrayList<String>();//用户信息的名字
	List<String> listCompanyName=new ArrayList<String>();//用户信息的公司
	List<String> mIconUrl=new ArrayList<String>();//用户头像的网址集合
	List<Bitmap> listBitmaps=new ArrayList<Bitmap>();//用户头像的图片集合
	List<Integer> Idlist=new ArrayList<Integer>();
	
	//对方的id列表
	List<String> userliset;
	//对方的id列表的适配器
	UserNameadpter useradapter;

	//新的适配器
	newAdapter adapter;
	
	
	//广播接收
	MessageBroadcastReceiver msgReceiver;
	IntentFilter intentFilter = new IntentFilter(EMChatManager
			.getInstance().getNewMessageBroadcastAction());
	
	 private String[] setUpItems = { "退出群聊","清除聊天记录"};
	
	/**
	 * The same group row is marked in onResume, onPause and onDestroy.
	 */
	protected void onResume() {
		super.onResume();
		update(mGroupid);
	}
	protected void onDestroy() {
		super.onDestroy();
		
		update(mGroupid);
		unregisterReceiver(msgReceiver);
	}
	protected void onPause() {
		super.onPause();
		update(mGroupid);
	}
	
	/**
	 * On touch-down outside the focused EditText, the soft keyboard is hidden. The touch is still
	 * passed on.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isHideInput(v, ev)) {
				HideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	 private boolean isHideInput(View v, MotionEvent ev) {
		 boolean r=false;
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The comparisons are strict, so a touch exactly on the border counts as outside and
			// hides the keyboard.
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				r=false;
			} else {
				r=true;
			}
		}
		return r;
	}
	 private void HideSoftInput(IBinder token) {
			if (token != null) {
				InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(token,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.acitivity_chat_room);
		 
		 //接受id和名字
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		mGroupid=bundle.getString("groupid");
		groupname=bundle.getString("groupname");
		mMyid=bundle.getInt("id");
		
		//发送按钮  消息输入框  返回键  消息列表	对方用户名列表	群成员表
		mSentBUtton=(Button) findViewById(R.id.chatroom_sentbutton);
		mMessageImput=(EditText) findViewById(R.id.chatroom_textimput);
		mBack=(ImageView) findViewById(R.id.chatroom_back);
		mList=(ListView) findViewById(R.id.chatroom_messgelist);
		mAllUserName=(ListView) findViewById(R.id.chatroom_alluser);
		mGroupName=(TextView) findViewById(R.id.chatroom_roomname);
		mSetUp=(ImageView) findViewById(R.id.chatroon_setup);
		mGroupName.setText(groupname);

		// 请求图片的本地url
		if (getExternalCacheDir() == null) {
			filePath = this.getFilesDir();
		} else {
			filePath = this.getExternalCacheDir();
		}
		// 创建图片路径
		String iconFileName = "icon_" + mMyid;
		fileName = new File(filePath, iconFileName);
      	// Prefixing "file:" makes the path a URL that getImage can open.
      	String fileUrl = "file:" + fileName;// url的路径
      		//从本地缓存文件读取我的头像
      	mMybitmap=getImage(fileUrl);
      		//如果没有读取到我的头像就设置为该默认的
      	if (mMybitmap==null) {
		Drawable db = this.getResources().getDrawable(R.drawable.noicon);
		BitmapDrawable bds = (BitmapDrawable) db;
		mMybitmap=bds.getBitmap();
		}
	setSQLUserName();
		 
		 
        //获取到会话实体
        conversation = EMChatManager.getInstance().getConversation(mGroupid);
		useradapter=new UserNameadpter();
		adapter=new newAdapter();
		
		mHander=new hander();
		//获取聊天室的群成员
		Thread threads = new Thread() {
				@Override
				public void run() {

					try {
						EMGroup group = EMGroupManager.getInstance()
								.getGroupFromServer(mGroupid);
						// 获取群成员
						userliset = group.getMembers();
						mHander.sendEmptyMessage(1);
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
			};
			threads.start();
		onclik on=new onclik();
		mSentBUtton.setOnClickListener(on);
		mBack.setOnClickListener(on);
		mSetUp.setOnClickListener(on);
		
		
		msgReceiver= new MessageBroadcastReceiver();
        //设置广播的优先级别
        intentFilter.setPriority(3);
        // Registered here and unregistered in onDestroy, so the two calls stay paired.
        registerReceiver(msgReceiver, intentFilter);
        EMChat.getInstance().setAppInited();
	}
	
	
/**
 * Sets flag "2" on the message_recever rows for this id. The id is used as the LIKE pattern.
 */
public void update(String name){
		
		MySQL helper = new MySQL(this, "login.db");
		SQLiteDatabase database = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("flag", "2");
		// 参数1：要更新的表名
		// 参数2：contentvalues对象
		// 参数3：where子句
		database.update("message_recever", values, "fromname like ?",
				new String[] { name });
		database.close();
		
	}


/**
 * Scans every row for this group id and inserts a row only when none is found, so each group has a
 * single row.
 */
public void setSQLUserName(){
	//是否存在
	Boolean JustHave = false;
	MySQL helper = new MySQL(this, "login.db");
	SQLiteDatabase database = helper.getWritableDatabase();
	Cursor c = database.rawQuery("select*from message_recever", null);
	if (c != null) {
		while (c.moveToNext()) {
			String mName = c.getString(c.getColumnIndex("fromname"));
			if (mName.equals(mGroupid)) {
				JustHave = true;
			}
		}
		c.close();
	}
	
	// 数据库中没有该群时插入一条记录
	if (!JustHave) {
		ContentValues values = new ContentValues();
		values.put("fromname", mGroupid);// 名字
		values.put("flag", "2");// 添加未读标签
		values.put("type", "2");// 类型

		// 插入数据库
		database.insert("message_recever", null, values);
	}
	database.close();
}

/**
 * Position i in listUserName is matched with position i in userliset, so both lists must keep the
 * same order. If the sender is not found, or names have not loaded yet, this returns "名字".
 */
private String changetonamen(String fromuser) {
	 String name=null;
	 Boolean mflag=true;
	for(int i=0;i<listUserName.size();i++)
	 {
		if(fromuser.equals(userliset.get(i)))
		{
			name=listUserName.get(i);
			Log.v("this", "转换成名字");
			mflag=false;
			break;
		}
	 }
	if(mflag)
	{
		name="名字";
	}
	 return name;	
}
	private Bitmap toicon(String fromuser)
	{
		 Bitmap icon=null;
		 Boolean mflag=true;
		 try {
		 Drawable db = this.getResources().getDrawable(R.drawable.test);
			BitmapDrawable bds = (BitmapDrawable) db;
			icon=bds.getBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
			// 头像可能还在下载，只在已下载的头像里找
			for(int i=0;i<listBitmaps.size();i++)
			 {
				if(fromuser.equals(userliset.get(i)))
				{
					icon=listBitmaps.get(i);	
					mflag=false;
					break;
				}
			 }
			if(mflag)
			{
				
			}
			return icon;	
	}
	/**
	 * Returns null on an IOException or when the bytes are not a decodable image.
	 */
	private Bitmap getImage(String fileUrl) {
		Bitmap bit = null;
		try {
			URL url = new URL(fileUrl);

			InputStream inputStream = new BufferedInputStream(
					url.openStream(), 1024);
			ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			BufferedOutputStream out = new BufferedOutputStream(dataStream, 1024);
			copy(inputStream, out);
			out.flush();
			final byte[] data = dataStream.toByteArray();// 回去的图片数据
			// 形成图片
			bit = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bit;
	}
	/**
	 * Copies in 1024-byte chunks until read returns -1 at end of stream.
	 */
	private static void copy(InputStream in, OutputStream out)
			throws IOException {
		byte[] b = new byte[1024];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	} 
	
	/**
	 * 加入到聊天室
	 */
	private void JoinChatroom() {

		EMChatManager.getInstance().joinChatRoom(mGroupid,
				new EMValueCallBack<EMChatRoom>() {

					@Override
					public void onSuccess(final EMChatRoom chatroom) {
						// The SDK callback may arrive off the UI thread, so the Toast is posted
						// through runOnUiThread.
						runOnUiThread(new Runnable() {
							public void run() {

								Toast.makeText(ChatRoomActivity.this, "加入成功",
										Toast.LENGTH_SHORT).show();
							}
						});
					}

					@Override
					public void onError(int error, String errorMsg) {

						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(ChatRoomActivity.this, "加入失败",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
	}
	

	private class MessageBroadcastReceiver extends BroadcastReceiver {


		@Override
		public void onReceive(Context context, Intent intent) {

			String msgId = intent.getStringExtra("msgid");
			String username = intent.getStringExtra("from");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			
	        // In a group chat "from" names the member who sent it, so the group id is read from
	        // the message's target instead.
	        if(message.getChatType() == EMMessage.ChatType.GroupChat){
	            username = message.getTo();
	        }
	        
	        // Only messages for this group are added. The adapter is set again and the list
	        // scrolled to the newest row.
	        if(username.equals(mGroupid)){
				conversation.addMessage(message);
				adapter.notifyDataSetChanged();
				mList.setAdapter(adapter);
				mList.setSelection(mList.getCount() - 1);
			}
		}
	}
	
	
	
	/**
	 * 对方用户名列表的适配器
	 */
	public class UserNameadpter extends BaseAdapter {
		@Override
		public int getCount() {
			
			return userliset.size();
		}

		@Override
		public Object getItem(int position) {
			return userliset.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder(); // 创建对象
				convertView = LayoutInflater.from(ChatRoomActivity.this).inflate(R.layout.chatroom_leftlist, null);
				viewHolder.img = (ImageView) convertView
						.findViewById(R.id.chatroomleft_iocn);
				viewHolder.mName = (TextView) convertView
						.findViewById(R.id.chatroomleft_listname);
				viewHolder.mCountent = (TextView) convertView
						.findViewById(R.id.chatroomleft_listcountent);
				convertView.setTag(viewHolder);
			} else { // 否则利用现有视图的Tag来初始化。
				viewHolder = (ViewHolder) convertView.getTag();
			}
				// The user name goes into mCountent and the company into mName.
				viewHolder.img.setImageBitmap(listBitmaps.get(position));
				viewHolder.mCountent.setText(listUserName.get(position));
				viewHolder.mName.setText(listCompanyName.get(position));
			return convertView;

		}
	}

	/**
	 * 对方用户名列表点击事件
	 */
	public class Userlist implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Log.v("this", "点击跳转");
			Intent intent=new Intent(ChatRoomActivity.this,ChatActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("username", listUserName.get(position).toString());
			bundle.putString("userid", userliset.get(position).toString());
			bundle.putInt("id", mMyid);
			// The avatar bitmap travels to ChatActivity as a Parcelable extra.
			intent.putExtra("bitmap", listBitmaps.get(position));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	public class ViewHolder {
		ImageView img;
		TextView mCountent;
		TextView mName;
	}

	
	
	
	/**
	 * 处理群成员、头像获取和退出群的handler
	 *
	 */
	public class hander extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// This runs after the member thread posts 1, so userliset is set by then. get(0) needs
			// at least one member.
			case 1://获取群成员
				// 用群成员拼接请求用户信息的网址
				String mobiles=userliset.get(0);
				for (int i = 1; i < userliset.size(); i++) {
					mobiles+=","+userliset.get(i);
				}
				// Example: members a, b, c give "?mobiles=a,b,c".
				mUrl=mUrl+"?mobiles="+mobiles;
				//网络获取用户信息
				GetJsonHttp getJsonHttp = new GetJsonHttp(mUrl,
						handler, ChatRoomActivity.this);
				getJsonHttp.start();
				break;
			
			case 2://获取到了用户头像和信息
				mList.setAdapter(adapter);
				mList.setSelection(mList.getCount() - 1);
				mAllUserName.setAdapter(useradapter);
				Userlist userlist=new Userlist();
				mAllUserName.setOnItemClickListener(userlist);
				useradapter.notifyDataSetChanged();
				break;
			// Posted by the exit thread only after exitFromGroup returned without an exception.
			case 3:
				Toast.makeText(ChatRoomActivity.this, "已经退出群", Toast.LENGTH_SHORT).show();
				finish();
				break;
			default:
				break;
			}
		}

	}

	
	/**
	 * 解析用户信息的handler
	 */
	Handler handler = new hander() {
		@Override
		public void handleMessage(Message msg) {
			String json = msg.getData().getString("json");
			ParseJsonManager jsonManager = new ParseJsonManager();
			List<PersonalDataInfo> list = jsonManager.parseUser(json);
			for (int i = 0; i < list.size(); i++) {
				// An empty nickname or company is shown as "--".
				if (list.get(i).getNickname().equals("")) {

					listUserName.add("--");
				} else {
					listUserName.add(list.get(i).getNickname());
				}

				if (list.get(i).getCompanyname().equals("")) {
					listCompanyName.add("--");
				} else {
					listCompanyName.add(list.get(i).getCompanyname());
				}

				// "notIcon" keeps a slot for a user without an avatar URL, so every list stays
				// index-aligned with the others.
				if (list.get(i).getHeadingUrl().equals("")) {

					mIconUrl.add("notIcon");
				} else {

					mIconUrl.add(list.get(i).getHeadingUrl());
				}

				Idlist.add(list.get(i).getId());
			}
			
			Boolean mflag = true;
			for (int i = 0; i < Idlist.size(); i++) {
				// Idlist holds Integer and mMyid is an int, so the Integer is unboxed and compared
				// by value.
				if (Idlist.get(i) == mMyid) {
					mflag = false;
				}
			}
			
			// 自己不在成员中时加入聊天室
			if (mflag) {
				JoinChatroom();

			} 

			// Avatars are downloaded off the UI thread. listBitmaps is replaced by the returned
			// list when the download ends.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {

					IconHttpBack back = new IconHttpBack(mIconUrl,
							ChatRoomActivity.this,mHander);
					listBitmaps = back.getIcon();

				}
			});
			thread.start();
		};
	};
	
	public class onclik implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if (v==mBack) {//返回键
				finish();
			}else if (v==mSetUp) {// 群聊设置
				AlertDialog.Builder dialog = new AlertDialog.Builder(ChatRoomActivity.this);
				dialog.setItems(setUpItems, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						if(which==0){//退出群聊
							// exitFromGroup blocks, so it runs off the UI thread. On success,
							// message 3 closes this screen.
							Thread thread = new Thread(){
								public void run() {
									super.run();
									try {
										EMGroupManager.getInstance().exitFromGroup(mGroupid);
										mHander.sendEmptyMessage(3);
									} catch (EaseMobException e) {
										e.printStackTrace();
									}
								};
							};
							thread.start();
							
						}else if(which==1){//清除聊天记录
							// The local history is cleared first, then the list is refreshed and
							// scrolled to the end.
							EMChatManager.getInstance().clearConversation(mGroupid);
							adapter.notifyDataSetChanged();
							mList.setAdapter(adapter);
							mList.setSelection(mList.getCount() - 1);
						}
					}
				});
				dialog.show();
				
			}else if (v==mSentBUtton) {//发送
				// Only an exactly empty string is rejected.
				if (mMessageImput.getText().toString().equals("")) {
					Toast.makeText(ChatRoomActivity.this, "消息不能为空", Toast.LENGTH_SHORT).show();
				}else {
				
				final EMMessage message = EMMessage
						.createSendMessage(EMMessage.Type.TXT);
				message.setChatType(EMMessage.ChatType.GroupChat);

				TextMessageBody txtBody = new TextMessageBody(
						mMessageImput.getText().toString());
				// 设置消息body
				message.addBody(txtBody);
				// 设置要发给谁,用户username或者群聊groupid
				message.setReceipt(mGroupid);
				// 把messgage加到conversation中
				conversation.addMessage(message);
				adapter.notifyDataSetChanged();
				mList.setAdapter(adapter);
				mList.setSelection(mList.getCount() - 1);
				mMessageImput.setText("");

				EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

					@Override
					public void onSuccess() {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(ChatRoomActivity.this, "文字发送成功！", Toast.LENGTH_SHORT)
										.show();
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {
						Log.v("this", "文字发送中……");
					}

					@Override
					public void onError(int code, String error) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(ChatRoomActivity.this, "发送失败!", Toast.LENGTH_SHORT)
										.show();
							}
						});
					}
				});
			}
			}
		
		}
		
	}
	
	private class vieweHodler {
		ImageView icon;
		TextView content;
		TextView name;
		TextView time;
	}
	
	/**
	 * Each row is read straight from the conversation, so adding or clearing messages needs only a
	 * refresh.
	 */
	public class newAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			Log.v("this", "聊天室会话的消息个数"
					+ "     " + conversation.getAllMessages().size());
			return conversation.getAllMessages().size();
			
		}

		@Override
		public Object getItem(int position) {
			
			Log.v("this", "聊天室会话的"
					+ "     " + conversation.getAllMessages().get(position));
			return conversation.getAllMessages().get(position);
			
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row view is inflated on every call, because sent and received rows use
			// different layouts.
			final EMMessage message = conversation.getAllMessages().get(position);
			          

			vieweHodler viewHoder = new vieweHodler();

			// 时间
			long time = message.getMsgTime();
			Date currentTime = new Date(time);
			// 然后将date转换成formatter
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			// format转换成字符串
			String dateString = formatter.format(currentTime);

			switch (message.getType()) {

			case TXT:
				final TextMessageBody body = (TextMessageBody) message.getBody();
				if (message.direct == EMMessage.Direct.SEND) {
					convertView = LayoutInflater.from(ChatRoomActivity.this).inflate(R.layout.chat_send_text, null);
					ImageView icon = (ImageView) convertView
							.findViewById(R.id.chat_send_textiocn);
					// Sent rows always use my own avatar, either from the cached file or the
					// noicon default.
					icon.setImageBitmap(mMybitmap);
					
					TextView Time = (TextView) convertView.findViewById(R.id.chatmessage_time1);
					Time.setText(dateString);
					
					TextView textviewcontent = (TextView) convertView
							.findViewById(R.id.chat_send_text);
					textviewcontent.setText(body.getMessage());
				} else if (message.direct == EMMessage.Direct.RECEIVE) {
					convertView = LayoutInflater.from(ChatRoomActivity.this).inflate(R.layout.chat_receive_text, null);
					TextView textviewname = (TextView) convertView
							.findViewById(R.id.chat_receive_textgetname);
					ImageView icon = (ImageView) convertView
							.findViewById(R.id.chat_receive_textiocn);
					icon.setImageBitmap(toicon(message.getFrom()));
										
					textviewname.setText(changetonamen(message.getFrom()));
					
					TextView textviewcontent = (TextView) convertView
							.findViewById(R.id.chat_receive_textcontent);
					textviewcontent.setText(body.getMessage());
					// 时间
					TextView Time = (TextView) convertView.findViewById(R.id.chatmessage_time2);
					Time.setText(dateString);
					//点击头像跳转到单聊
					icon.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(ChatRoomActivity.this,ChatActivity.class);
							Bundle bundle=new Bundle();  
							bundle.putString("username", changetonamen(message.getFrom()));
							bundle.putString("userid", message.getFrom());
							bundle.putInt("id", mMyid);
							intent.putExtra("bitmap", toicon(message.getFrom()));
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
				}
				
				
				break;

				// Non-text messages take an empty view.
				default:// 不能显示的消息(语音、图片……)占一个空行，不用别的行
					convertView = new View(ChatRoomActivity.this);
					break;
			}
			viewHoder = null;
			return convertView;
		}
	}

}
