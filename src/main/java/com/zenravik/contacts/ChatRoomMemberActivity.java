/*
 * Lists the members of a chat group and lets the user leave the group, clear its messages or open
 * a chat with a member. Loading runs as a chain. getmember fetches the group on a worker thread
 * and posts code 3. handler then joins the member ids into one user-service request. handler2
 * parses the reply into parallel name, company and icon-URL lists, then loads icons on another
 * thread with handler as callback. handler's code 2 branch attaches Myadapter. Leaving the group
 * also runs on a thread and posts code 1, which closes the screen.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.sk.friends.IconHttpBack;
import com.sk.parseJson.ParseJsonManager;
import com.sk.Been.PersonalDataInfo;
import com.sk.http.GetJsonHttp;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomMemberActivity extends Activity {
	int mMyid;
	String chatroomname;
	ListView mMembers;
	ImageView mQuit;
	Button mClear, mQuitChatRoom;
	String mGroupid;
	List<String> members;
	TextView mChat;
	Myadapter adapter;
	String mUrl = "http://service.example/RiverService/mobileUser/v3/user/mobiles";
	List<String> userliset = new ArrayList<String>();
	/**
	 * These lists grow together, one entry per user in the service reply, and Myadapter reads the
	 * same index from each of them.
	 */
	List<String> listUserName = new ArrayList<String>();
	List<String> listCompanyName = new ArrayList<String>();
	List<String> mIconUrl = new ArrayList<String>();
	List<Bitmap> listBitmaps = new ArrayList<Bitmap>();
	private int amount = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatroommember);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The caller must supply "GroupId", "myid" and "name" as extras, since bundle is used
		// without a null check.
		mGroupid = bundle.getString("GroupId");
		mMyid = bundle.getInt("myid");
		chatroomname = bundle.getString("name");

		mMembers = (ListView) findViewById(R.id.chatroommembers_icon);
		mQuit = (ImageView) findViewById(R.id.chat_activty_back);
		mClear = (Button) findViewById(R.id.clear_chatroom_records);
		mQuitChatRoom = (Button) findViewById(R.id.quit_chatroom);
		mChat = (TextView) findViewById(R.id.friendsname);
		mChat.setText(chatroomname);
		// 获取群成员的环信id列表
		getmember();
		adapter = new Myadapter();
		OnClik onClik = new OnClik();
		// 返回
		mQuit.setOnClickListener(onClik);
		// 清空消息记录
		mClear.setOnClickListener(onClik);
		// 退出群聊
		mQuitChatRoom.setOnClickListener(onClik);

		Userlist userlist = new Userlist();
		mMembers.setOnItemClickListener(userlist);
	}

	private void getmember() {
		Thread threads = new Thread() {
			@Override
			public void run() {
				try {
					EMGroup group = EMGroupManager.getInstance()
							.getGroupFromServer(mGroupid);
					members = group.getMembers();
					// Member ids reach the UI thread through the members field and message 3. If
					// the server call throws, the chain stops and no list appears.
					handler.sendEmptyMessage(3);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		};
		threads.start();
	}

	// 获取步骤
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(ChatRoomMemberActivity.this, "已经退出群",
						Toast.LENGTH_SHORT).show();
				finish();
			}

			// 群成员列表
			else if (msg.what == 2) {
				mMembers.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				Log.v("this", "数据加载完成，刷新界面");
			} else if (msg.what == 3) {
				// Member ids are joined with commas, so ids u1, u2 and u3 give
				// "?mobiles=u1,u2,u3". mUrl itself is extended, so it keeps this query afterwards.
				String u = members.get(0);
				for (int i = 1; i < members.size(); i++) {
					u = u + "," + members.get(i);
				}
				mUrl = mUrl + "?mobiles=" + u;
				GetJsonHttp getJsonHttp = new GetJsonHttp(mUrl, handler2,
						ChatRoomMemberActivity.this);
				getJsonHttp.start();
			}
		}

	};

	public class viewHolder {
		ImageView img;
		TextView mName, mCountent;
	}

	// 加载用户数据并转化为bitmap列表
	Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String json = msg.getData().getString("json");
			// An empty response body skips both parsing and icon loading.
			if (!json.equals("")) {
				ParseJsonManager jsonManager = new ParseJsonManager();
				List<PersonalDataInfo> list = jsonManager.parseUser(json);
				for (int i = 0; i < list.size(); i++) {
					// A missing nickname or company name is shown as "--", and a missing head URL
					// becomes "notIcon", so all three lists stay the same length.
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

					if (list.get(i).getHeadingUrl().equals("")) {
						mIconUrl.add("notIcon");
					} else {
						mIconUrl.add(list.get(i).getHeadingUrl());
					}
				}

				// 加载头像
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						IconHttpBack iconHttpBack = new IconHttpBack(mIconUrl,
								ChatRoomMemberActivity.this, handler);
						// listBitmaps is replaced by whatever list IconHttpBack returns.
						listBitmaps = iconHttpBack.getIcon();
					}
				});
				thread.start();

			}
		};
	};

	// 适配器
	public class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows listBitmaps, so rows appear only once icons are loaded. Each
			// row also reads the same index from listUserName and listCompanyName.
			return listBitmaps.size();
		}

		@Override
		public Object getItem(int position) {
			return listBitmaps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			viewHolder viewHolder = null;
			if (view == null) {
				viewHolder = new viewHolder();
				view = LayoutInflater.from(ChatRoomMemberActivity.this).inflate(
						R.layout.chatroom_leftlist, null);
				viewHolder.img = (ImageView) view
						.findViewById(R.id.chatroomleft_iocn);
				viewHolder.mName = (TextView) view
						.findViewById(R.id.chatroomleft_listname);
				viewHolder.mCountent = (TextView) view
						.findViewById(R.id.chatroomleft_listcountent);
				view.setTag(viewHolder);
			} else {
				viewHolder = (viewHolder) view.getTag();
			}

			viewHolder.img.setImageBitmap(listBitmaps.get(position));
			// The nickname goes into the content field and the company name into the name field.
			viewHolder.mCountent.setText(listUserName.get(position));
			viewHolder.mName.setText(listCompanyName.get(position));
			return view;
		}

	}

	// 监听器
	public class OnClik implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (view == mQuit) {
				finish();
			} else if (view == mClear) {
				// Clears the stored conversation for this group id and leaves the screen open.
				EMChatManager.getInstance().clearConversation(mGroupid);
			} else if (view == mQuitChatRoom) {
				Thread thread = new Thread() {
					@Override
					public void run() {
						super.run();
						try {
							EMGroupManager.getInstance()
									.exitFromGroup(mGroupid);
							handler.sendEmptyMessage(1);
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
				};
				thread.start();
			}
		}
	}

	// 点击跳转聊天界面
	public class Userlist implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.v("this", "点击跳转");
			Intent intent = new Intent(ChatRoomMemberActivity.this,
					ChatActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("username", listUserName.get(position).toString());
			// The chat target's id comes from members and its name from listUserName, both at the
			// same position. The Bitmap object itself is put under "bitmap".
			bundle.putString("userid", members.get(position).toString());
			intent.putExtra("bitmap", listBitmaps.get(position));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
