/*
 * Fragment with three rows that each open another screen. The rows are "my friends", "circle of
 * friends" and "group chats", and each screen gets the user id, plus the phone number for the
 * circle screen. Phone and id live in the arguments bundle, so a system-recreated instance built
 * with the empty constructor still finds them in onCreateView. The handler copies group names and
 * ids from `mgroup` into two parallel lists and calls SaveGroupSQL. SaveGroupSQL writes those
 * pairs to the `publicgroup_list` table of `login.db`.
 */
package com.zenravik.contacts;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easemob.chat.EMGroupInfo;
import com.sk.friends.AllChatRoomList;
import com.sk.friends.CircleOfFriendsActivity;
import com.sk.friends.MyFriendsListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 	天台江城管家
 * 		朋友圈界面Fragment
 * 主要用于跳转
 *
 */
@SuppressLint("ValidFragment")
public class Friends_Fragment extends Fragment {
	//分为三栏，第一栏“我的好友”，第二栏“朋友圈”，第三栏“群聊”
	LinearLayout mMyFriends,mFriendster,mChatRoom;
	// 用来存放返回过来的群组信息
	List<EMGroupInfo> mgroup;
	// 两个放置请求得到的群聊列表的容器
	List<String> GroupNamelist = new ArrayList<String>();
	/**
	 * Index i here pairs with index i in GroupNamelist; both are filled together in handleMessage.
	 */
	List<String> GroupIdlist = new ArrayList<String>();
	//声明参数变量
	private String phone;
	private int userId;
	// 系统重建时用：参数从 getArguments() 取
	public Friends_Fragment() {
	}

	/**
	 * Stores the values in the fields and in the arguments bundle; onCreateView reads them back
	 * from the arguments.
	 */
	public Friends_Fragment(String phone,int userId) {
		super();
		this.phone = phone;
		this.userId = userId;
		Bundle bundle = new Bundle();
		bundle.putString("phone", phone);
		bundle.putInt("userId", userId);
		setArguments(bundle);
	}
	
	/**
	 * 加载布局界面
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read from the arguments rather than the fields, because the fields are unset after
		// re-creation through the empty constructor.
		phone = getArguments().getString("phone");
		userId = getArguments().getInt("userId");
		View view = inflater.inflate(R.layout.friends_fragment, null);
		mMyFriends = (LinearLayout) view.findViewById(R.id.friend_mine);
		mFriendster = (LinearLayout) view.findViewById(R.id.friend_friendster);
		mChatRoom = (LinearLayout) view.findViewById(R.id.friend_chat_room);
		mMyFriends.setOnClickListener(friendListener);
		mFriendster.setOnClickListener(friendListener);
		mChatRoom.setOnClickListener(friendListener);
		return view;
	}
	
	/**
	 * 设置监听器
	 */
	View.OnClickListener friendListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Compares by identity with the three rows; a click on any other view does nothing.
			if (v == mMyFriends) {
				Intent in = new Intent();
				Bundle bundle = new Bundle();
				// The friends list and chat-room screens read the id under "id", while the circle
				// screen gets "userId" and "phone".
				bundle.putInt("id", userId);
				in.putExtras(bundle);
				in.setClass(getActivity(), MyFriendsListActivity.class);
				startActivity(in);
			} else if (v == mFriendster) {

				Intent intent = new Intent();
				intent.setClass(getActivity(), CircleOfFriendsActivity.class);
				Bundle bundle = new Bundle();
				// 把信息传递给朋友圈界面使用
				bundle.putInt("userId", userId);
				bundle.putString("phone", phone);

				intent.putExtras(bundle);
				startActivity(intent);
			} else if (v == mChatRoom) {
				Intent intent = new Intent();

				Bundle bundle = new Bundle();
				bundle.putInt("id", userId);
				Log.v("this", "朋友发送的自己的id" + userId);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), AllChatRoomList.class);

				startActivity(intent);
			}

		}
	};
	
	
	
	/**
	 * Ignores the message contents and reads `mgroup`, which must be set before a message arrives.
	 * Each message appends to the lists again, so repeated messages add the same groups more than
	 * once.
	 */
	Handler handler = new Handler() {
		// 把群聊的名字列表和群聊的ID分别提取出来，再保存到数据库
		@Override
		public void handleMessage(android.os.Message msg) {
			// 挨个把群组的名字和ID提取出来
			for (int i = 0; i < mgroup.size(); i++) {
				GroupNamelist.add(mgroup.get(i).getGroupName());
				GroupIdlist.add(mgroup.get(i).getGroupId());
			}
			SaveGroupSQL();
		};
	};
	
	
	/**
	 * 将群组信息保存到SQLite
	 */
	public void SaveGroupSQL() {
		// Any exception here, including database errors, is caught and dropped, so nothing is
		// saved and nothing is reported.
		try {
			MySQL helper = new MySQL(getActivity(), "login.db");
			SQLiteDatabase database = helper.getWritableDatabase();

			// Scans every stored row. `owned` becomes true if any stored groupid equals any
			// pending id, so a single match blocks the whole insert below.
			Cursor c = database.rawQuery("select*from publicgroup_list", null);
			Boolean owned = false;
			if (c != null) {
				while (c.moveToNext()) {
					String groupId = c.getString(c.getColumnIndex("groupid"));
					for (int i = 0; i < GroupIdlist.size(); i++) {
						// 如果准备放进去的群组id同数据库里面的id重复的话
						// 我们就不把群组信息放进数据库中
						if (groupId.equals(GroupIdlist.get(i).toString())) {
							owned = true;
						}
					}
				}
				c.close();
				// 查询结果为空的话
			} else {
				// Runs only when the query returned no cursor, and inserts every pending pair.
				for (int i = 0; i < GroupIdlist.size(); i++) {
					ContentValues values = new ContentValues();
					values.put("groupid", GroupIdlist.get(i));
					values.put("groupname", GroupNamelist.get(i));
					database.insert("publicgroup_list", null, values);
				}
			}
			// 如果没有群组的ID跟数据库里面的id相同的话
			if (!owned) {
				// 那么我们就要把群组信息加进数据库
				Log.v("this", "数据库里面没内容");
				// Reached when no stored id matched; it shows a toast, then inserts all pending
				// name/id pairs.
				Toast.makeText(getActivity(), "数据库里面没内容", Toast.LENGTH_SHORT)
						.show();
				for (int i = 0; i < GroupIdlist.size(); i++) {
					ContentValues values = new ContentValues();
					values.put("groupid", GroupIdlist.get(i));
					values.put("groupname", GroupNamelist.get(i));
					database.insert("publicgroup_list", null, values);
				}
			}
			// The cursor was already closed after the scan; this releases the database handle.
			database.close();
		} catch (Exception e) {

		}

	}
}
