/*
 * Shows the members of one chat group and lets the user clear the group's chat history or leave
 * the group. onCreate reads the group id, user id and group name from the intent extras, then
 * getmember fetches the member ids on a background thread and posts message 3. handler joins those
 * ids into a query and starts GetJsonHttp, which replies to handler2. handler2 fills parallel
 * name, company and icon-address lists and loads the icons on another thread, and message 2 binds
 * the adapter. Rows and item clicks use one position to index members and all the parallel lists.
 */
package com.sk.chatroom;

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
import com.zenravik.contacts.ChatActivity;
import com.zenravik.contacts.R;
import com.sk.Been.PersonalDataInfo;
import com.sk.friends.IconHttpBack;
import com.sk.http.GetJsonHttp;
import com.sk.parseJson.ParseJsonManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员列表：查看成员、清空聊天记录、退出群
 * 
 */
public class ChatRoomMemberActivity extends Activity {

	ListView mMembers;
	ImageView mQuit;
	Button mClear;
	Button mQuitChatRoom;
	String mGroupid;
	TextView mChat;
	Myadapter adapter;
	int mMyid;
	/**
	 * Member ids in the order the group server returns them; a row's position is used directly as
	 * an index here.
	 */
	List<String> members;
	/**
	 * Base query address; message 3 appends "?mobiles=" plus the comma-joined member ids.
	 */
	String mUrl = "http://contacts-service.example/RiverService/mobileUser/v3/user/mobiles";
	/**
	 * The name, company, icon-address and bitmap lists below are parallel: index i describes the
	 * same user in each.
	 */
	List<String> userliset = new ArrayList<String>();
	List<String> listUserName = new ArrayList<String>();
	List<String> listCompanyName = new ArrayList<String>();
	List<String> mIconUrl = new ArrayList<String>();
	List<Bitmap> listBitmaps = new ArrayList<Bitmap>();
	private int amount = 5;
	String chatroomname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatroommember);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mGroupid = bundle.getString("GroupId");
		mMyid = bundle.getInt("myid");
		chatroomname = bundle.getString("name");
		Log.v("this", "群id" + mGroupid);
		mMembers = (ListView) findViewById(R.id.chatroommembers_icon);
		mQuit = (ImageView) findViewById(R.id.chat_activty_back);
		mClear = (Button) findViewById(R.id.clear_chatroom_records);
		mQuitChatRoom = (Button) findViewById(R.id.quit_chatroom);
		mChat = (TextView) findViewById(R.id.friendsname);
		mChat.setText(chatroomname);
		// Starts the async chain; the adapter built next is only attached to the list when message
		// 2 arrives.
		getmember();
		adapter = new Myadapter();

		OnClik onClik = new OnClik();
		mQuit.setOnClickListener(onClik);
		mClear.setOnClickListener(onClik);
		mQuitChatRoom.setOnClickListener(onClik);

		Userlist userlist = new Userlist();
		mMembers.setOnItemClickListener(userlist);
	}

	/**
	 * Created during construction on the main thread, so its messages run there: 1 after leaving
	 * the group, 2 when row data is ready, 3 once member ids are fetched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(ChatRoomMemberActivity.this, "已经退出群", Toast.LENGTH_SHORT).show();
				finish();
			} else if (msg.what == 2) {
				mMembers.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				Log.v("this", "数据加载完成，刷新界面");
			} else if (msg.what == 3) {
				// Joins ids with commas, e.g. [a, b, c] gives "a,b,c"; it reads index 0 first, so
				// the list must hold at least one member.
				String mobiles = members.get(0);
				for (int i = 1; i < members.size(); i++) {
					mobiles = mobiles + "," + members.get(i);
				}
				mUrl = mUrl + "?mobiles=" + mobiles;
				GetJsonHttp getJsonHttp = new GetJsonHttp(mUrl, handler2,
						ChatRoomMemberActivity.this);
				getJsonHttp.start();
			}
		};
	};

	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String json = bundle.getString("json");
			// An empty body means no usable response, so nothing is added and no icons are loaded.
			if (!json.equals("")) {
				ParseJsonManager jsonManager = new ParseJsonManager();
				List<PersonalDataInfo> list = jsonManager.parseUser(json);
				for (int i = 0; i < list.size(); i++) {
					// Blank fields become "--" (or "notIcon" for the picture) rather than being
					// skipped, so every list gains exactly one entry per user and the indexes stay
					// aligned.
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
				;
				// Icon download runs off the main thread; IconHttpBack is given handler, and
				// listBitmaps is replaced only when getIcon returns.
				Thread thread = new Thread(new Runnable() {
					public void run() {
						IconHttpBack back = new IconHttpBack(mIconUrl,
								ChatRoomMemberActivity.this, handler);
						listBitmaps = back.getIcon();
					};
				});
				thread.start();
			}
		};
	};

	private void getmember() {
		Thread threads = new Thread() {
			@Override
			public void run() {
				try {
					// Blocking network call to the group server, hence the worker thread; on
					// failure members stays unset and no message is sent.
					EMGroup gr=EMGroupManager.getInstance().getGroupFromServer(mGroupid);
					 members = gr.getMembers();
					 handler.sendEmptyMessage(3);
					Log.v("this", "群成员"+members);
				} catch (EaseMobException e) {
					e.printStackTrace();
				} 
			}
		};
		threads.start();
	}

	public class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows the bitmaps, so no rows appear until icons are loaded.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder holder = null;
			// Inflates a row only when no recycled view exists, caching its child views in a
			// holder on the tag so reused rows skip findViewById.
			if (convertView == null) {
				holder = new viewHolder();
				convertView = LayoutInflater.from(
						ChatRoomMemberActivity.this).inflate(
						R.layout.chatroom_leftlist, null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.chatroomleft_iocn);
				holder.mName = (TextView) convertView
						.findViewById(R.id.chatroomleft_listname);
				holder.mCountent = (TextView) convertView
						.findViewById(R.id.chatroomleft_listcountent);
				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}
			holder.img.setImageBitmap(listBitmaps.get(position));
			// The lower text shows the nickname and the name field shows the company.
			holder.mCountent.setText(listUserName.get(position));
			holder.mName.setText(listCompanyName.get(position));
			return convertView;
		}
	}

	public class viewHolder {
		ImageView img;
		TextView mName;
		TextView mCountent;

	}

	public class OnClik implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == mQuit) {
				finish();
			} else if (v == mClear) {
				// Clears the stored conversation for this group id; the screen stays open.
				EMChatManager.getInstance().clearConversation(mGroupid);
			} else if (v == mQuitChatRoom) {
				Thread thread = new Thread() {
					@Override
					public void run() {
						super.run();
						try {
							// Blocking leave request; on success message 1 shows a toast and
							// closes the screen, on failure only the stack trace is printed.
							EMGroupManager.getInstance().exitFromGroup(mGroupid);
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

	public class Userlist implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adpter, View view,
				int position, long id) {
			Log.v("this", "点击跳转");
			Intent intent = new Intent(ChatRoomMemberActivity.this,
					ChatActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("username", listUserName.get(position).toString());
			// The same position picks the member id, name and bitmap, relying on the profile reply
			// following the member order.
			bundle.putString("userid", members.get(position).toString());
			bundle.putInt("id", mMyid);
			// The bitmap travels as a Parcelable extra alongside the bundle.
			intent.putExtra("bitmap", listBitmaps.get(position));
			intent.putExtras(bundle);
			startActivity(intent);

		}

	}

}
