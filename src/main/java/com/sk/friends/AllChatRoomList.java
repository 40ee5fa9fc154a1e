/*
 * Lists every public chat group from the server in a grid and opens a group's chat room when one
 * is tapped. A background thread fetches the groups into mgroup and signals handler, which copies
 * each group's name and id into two parallel lists on the main thread and attaches the adapter.
 * The adapter shows names from GroupNamelist, and the click handler uses the same position in
 * GroupIdlist, so both lists must stay in step.
 */
package com.sk.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMGroupInfo;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.zenravik.contacts.R;
import com.sk.chatroom.ChatRoomActivity;

import java.util.ArrayList;
import java.util.List;

public class AllChatRoomList extends Activity{
	private GridView mChatRoomList;
	/**
	 * Replaced wholesale by the fetch thread and read only in handler after its signal.
	 */
	List<EMGroupInfo> mgroup = new ArrayList<EMGroupInfo>();
	/**
	 * Index i of this list and of GroupNamelist describe the same group.
	 */
	List<String> GroupIdlist = new ArrayList<String>();
	List<String> GroupNamelist = new ArrayList<String>();
	private ImageView mBack;
	private int id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allchatroom_list);
		Intent intent = getIntent();
		// The caller's id is forwarded to ChatRoomActivity.
		id = intent.getExtras().getInt("id");
		mChatRoomList = (GridView) findViewById(R.id.allchatroom_list);
		mBack = (ImageView) findViewById(R.id.allchatroom_back);
		// The network fetch stays off the main thread; a failure is only logged and the grid stays
		// empty.
		Thread t = new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					mgroup = EMGroupManager.getInstance()
							.getAllPublicGroupsFromServer();
					handler.sendEmptyMessage(1);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			};
		};
		t.start();
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ChooiseChatRoom chatRoom = new ChooiseChatRoom();
		mChatRoomList.setOnItemClickListener(chatRoom);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs on the main thread, which is where the adapter can be set on the grid.
			for (int i = 0; i < mgroup.size(); i++) {
				GroupNamelist.add(mgroup.get(i).getGroupName());
				GroupIdlist.add(mgroup.get(i).getGroupId());
				Myadapter myadapter = new Myadapter();
				mChatRoomList.setAdapter(myadapter);
				myadapter.notifyDataSetChanged();
			}
		};
	};
	
	public class ChooiseChatRoom implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Opens the room at the clicked position with its id and name, plus the caller's id.
			Intent intent = new Intent(AllChatRoomList.this,ChatRoomActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("groupid", GroupIdlist.get(position));
					bundle.putString("groupname", GroupNamelist.get(position));
					bundle.putInt("id", id);
					intent.putExtras(bundle);
					startActivity(intent);
		}
	}
	
	public class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return GroupNamelist.size();
		}

		@Override
		public Object getItem(int position) {
			return GroupNamelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call; convertView is not reused.
			View view = LayoutInflater.from(AllChatRoomList.this).inflate(
					R.layout.main_brands, null);
			TextView textView = (TextView) view.findViewById(R.id.brands_name);
			textView.setText(GroupNamelist.get(position));
			return view;
		}
	}
}
