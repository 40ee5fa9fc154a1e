/*
 * Shows the signed-in user's chat contacts as a list with avatar, name and signature, and opens a
 * chat or the add-friend screen. A background thread reads contact user names from
 * EMContactManager and posts message 1 to handle, which joins them into a mobiles query and starts
 * GetJsonHttp with handler. handler parses the reply into four parallel lists and starts
 * IconHttpBack on another thread with the icon URLs and handle. Message 2 on handle attaches the
 * adapter, which reads those lists by position.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.sk.friends.IconHttpBack;
import com.sk.parseJson.ParseJsonManager;
import com.sk.Been.PersonalDataInfo;
import com.sk.http.GetJsonHttp;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表
 */
public class MyFriendsListActivity extends Activity {
	ImageView mMyfriendsIcon;// 返回按钮

	ListView mMyfriendsListview;// 所有好友列表
	Myadapter adapter;
	List<String> usernames;// 所有用户好友名称
	/**
	 * mName, mSign, mIconUrl and mListBackid are parallel lists: index i of each describes the
	 * same contact, filled together in handler.
	 */
	List<String> mName = new ArrayList<String>();
	List<String> mSign = new ArrayList<String>();
	List<String> mIconUrl = new ArrayList<String>();
	List<String> mListBackid = new ArrayList<String>();
	List<Bitmap> mBitmaps = new ArrayList<Bitmap>();
	/**
	 * The query string is appended to this field in handle, so it only holds the bare service
	 * address before message 1.
	 */
	String mUrl = "http://service.example/RiverService/mobileUser/v3/user/mobiles"; // 昵称服务URL
	ImageView mAddFriends;// 添加好友按钮
	int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfriends_list);
		// 获取用户Id
		ContactPreferenceManager manager = ContactPreferenceManager.getInstance(this);
		// Kept so the add-friend button can pass it on as "id".
		id = manager.getmUserid();

		mMyfriendsIcon = (ImageView) findViewById(R.id.myfriends_list_back);
		mMyfriendsListview = (ListView) findViewById(R.id.myfriends_listview);
		mAddFriends = (ImageView) findViewById(R.id.myfriends_list_addfriends);

		adapter = new Myadapter();
		MyChatOnclik listener = new MyChatOnclik();
		mMyfriendsListview.setOnItemClickListener(listener);
		onclik on = new onclik();
		mMyfriendsIcon.setOnClickListener(on);
		mAddFriends.setOnClickListener(on);
		// The contact lookup runs off the main thread; if it throws, no message is sent and the
		// list is never shown.
		new Thread() {
			public void run() {
				try {
					usernames = EMContactManager.getInstance()
							.getContactUserNames();
					Log.v("this", "好友列表" + usernames);

					handle.sendEmptyMessage(1);

				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			};

		}.start();

	}

	/**
	 * Created on the main thread while the activity is built, so handleMessage runs there and may
	 * touch the views.
	 */
	Handler handle = new Handler() { // 线程通信
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// With no contacts no request is made, so the list stays empty.
				if (usernames.size() != 0) {
					String u = usernames.get(0);
					for (int i = 1; i < usernames.size(); i++) {
						u += ("," + usernames.get(i));
					}
					// For contacts a, b, c the loop builds "a,b,c" and the URL ends in
					// "?mobiles=a,b,c".
					mUrl += ("?mobiles=" + u);
					GetJsonHttp getJsonHttp = new GetJsonHttp(mUrl, handler,
							MyFriendsListActivity.this);
					getJsonHttp.start();

				}
			} else if (msg.what == 2) {
				mMyfriendsListview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
	};

	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			String json = msg.getData().getString("json");
			ParseJsonManager jsonManager = new ParseJsonManager();
			List<PersonalDataInfo> list = jsonManager.parseUser(json);
			for (int i = 0; i < list.size(); i++) {
				// 没有账号的记录不能聊天，不列出，各列表一一对应
				if (list.get(i).getPassport().equals("")) {
					continue;
				}
				// An empty nickname falls back to the company name.
				if (list.get(i).getNickname().equals("")) {
					mName.add(list.get(i).getCompanyname());
				} else {
					mName.add(list.get(i).getNickname());
				}
				if (list.get(i).getRemark().equals("")) {
					mSign.add("--");
				} else {
					mSign.add(list.get(i).getRemark());
				}
				if (list.get(i).getHeadingUrl().equals("")) {
					// "notIcon" keeps the URL list aligned when a contact has no avatar.
					mIconUrl.add("notIcon");
				} else {
					mIconUrl.add(list.get(i).getHeadingUrl());
				}
				if (!list.get(i).getPassport().equals("")) {
					mListBackid.add(list.get(i).getPassport());
				}

			}

			// Icon downloads run on their own thread; mBitmaps is replaced with the returned list
			// there, and handle is passed along so the list can be shown afterwards.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					IconHttpBack back = new IconHttpBack(mIconUrl,
							MyFriendsListActivity.this, handle);
					mBitmaps = back.getIcon();

				}
			});
			thread.start();
		}
	};

	// 适配器
	public class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			// 后台查到的好友数，可能少于聊天好友数
			return mName.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the contact's passport, the id used for chatting.
			return mListBackid.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflated rows keep their views in a ViewHolder tag so reused rows skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(MyFriendsListActivity.this)
						.inflate(R.layout.messaglist, null);

				viewHolder.img = (ImageView) convertView
						.findViewById(R.id.message_iocn);

				viewHolder.mName = (TextView) convertView
						.findViewById(R.id.message_listname);
				viewHolder.mTime = (TextView) convertView
						.findViewById(R.id.message_lisrttime);
				viewHolder.mCountent = (TextView) convertView
						.findViewById(R.id.message_listcountent);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Assumes mBitmaps is indexed like mName, one bitmap per listed contact.
			viewHolder.img.setImageBitmap(mBitmaps.get(position));
			viewHolder.mName.setText(mName.get(position));
			// The time field of the shared row layout has no meaning here and is hidden.
			viewHolder.mTime.setVisibility(View.GONE);
			viewHolder.mCountent.setText(mSign.get(position));
			return convertView;
		}
	}

	public  class ViewHolder {
		ImageView img;
		TextView mName;
		TextView mTime;
		TextView mCountent;
	}

	// 消息Item 点击事件
	public  class MyChatOnclik implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(MyFriendsListActivity.this,
					ChatActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("userid", mListBackid.get(position).toString());
			bundle.putString("username", mName.get(position).toString());

			// The avatar is sent to ChatActivity as PNG bytes at quality 100 in the "bitmap"
			// extra.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			mBitmaps.get(position).compress(Bitmap.CompressFormat.PNG, 100,
					baos);
			byte[] bitmapByte = baos.toByteArray();
			intent.putExtra("bitmap", bitmapByte);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	public class onclik implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (view == mMyfriendsIcon) {
				MyFriendsListActivity.this.finish();
			} else if (view == mAddFriends) {
				Intent intent = new Intent(MyFriendsListActivity.this,
						AddFriendsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", id);
				// type "1" is passed as a string alongside the current user id.
				bundle.putString("type", "1");
				intent.putExtras(bundle);
				startActivity(intent);

			}
		}

	}
}
