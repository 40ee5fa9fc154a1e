package com.zenravik.contacts;

import android.annotation.SuppressLint;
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.sk.Been.PersonalDataInfo;
import com.sk.chatroom.ChatRoomActivity;
import com.sk.friends.IconHttpBack;
import com.sk.http.GetJsonHttp;
import com.sk.parseJson.ParseJsonManager;
import com.sk.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppressed because the fragment has a constructor that takes arguments.
 */
@SuppressLint("ValidFragment")
public class Message_Fragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView listView;
	private LinearLayout mNews;
	private LinearLayout mServer;
	private CircleImageView img;
	List<String> list;
	List<String> listflag;
	List<String> listtype;
	List<String> mName;
	List<String> mSign;
	List<String> mIconUrl;
	List<String> iconurl;
	List<String> mListBackeId;
	List<Bitmap> mBitmaps;
	List<String> mGroupId;
	List<String> mGroupName;
	List<Integer> mGrouOrder;
	IconHttpBack back;
	Bitmap bitmap;
	private Boolean flag = true;
	Myadapter adapter1;
	NewMessageBroadcastReceiver msgReceiver;
	private int cityId;
	private int mMyid;
	private String[] Type = { "删除" };
	int i;
	EMGroup group;
	String addid;
	private LayoutInflater mInflater;

	// 系统重建时用：参数从 getArguments() 取
	public Message_Fragment() {
	}

	/**
	 * Values go into the arguments Bundle, so onCreateView also reads them when the system
	 * recreates the fragment through the no-argument constructor.
	 */
	public Message_Fragment(int cityId, int id) {
		this.cityId = cityId;
		this.mMyid = id;
		Bundle bundle = new Bundle();
		bundle.putInt("cityId", cityId);
		bundle.putInt("id", id);
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		cityId = getArguments().getInt("cityId");
		mMyid = getArguments().getInt("id");
		mInflater = inflater;
		View view = mInflater.inflate(R.layout.message_fragment, null);
		listView = (ListView) view.findViewById(R.id.message_list);
		mNews = (LinearLayout) view.findViewById(R.id.message_news);
		mServer = (LinearLayout) view.findViewById(R.id.message_sk_server);
		listView.setOnItemClickListener(this);
		onlongclik longClick = new onlongclik();
		listView.setOnItemLongClickListener(longClick);
		mNews.setOnClickListener(this);
		mServer.setOnClickListener(this);
		list = new ArrayList<String>();
		listflag = new ArrayList<String>();
		listtype = new ArrayList<String>();
		mName = new ArrayList<String>();
		mSign = new ArrayList<String>();
		mIconUrl = new ArrayList<String>();
		mListBackeId = new ArrayList<String>();
		mBitmaps = new ArrayList<Bitmap>();
		mGroupName = new ArrayList<String>();
		mGroupId = new ArrayList<String>();
		mGrouOrder = new ArrayList<Integer>();
		iconurl = new ArrayList<String>();
		getSQLmessage();
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(
				EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Priority for this receiver among receivers of the same ordered broadcast.
		intentFilter.setPriority(3);
		getActivity().registerReceiver(msgReceiver, intentFilter);
		// Called after the message receiver is registered.
		EMChat.getInstance().setAppInited();

		// 注册一个好友邀请变动的BroadcastReceiver
		IntentFilter inviteIntentFilter = new IntentFilter(EMChatManager
				.getInstance().getContactInviteEventBroadcastAction());
		// Both receivers are registered here and unregistered in onDestroy.
		getActivity().registerReceiver(contactInviteReceiver,
				inviteIntentFilter);

		adapter1 = new Myadapter();

		Drawable db = getActivity().getResources().getDrawable(
				R.drawable.skiticon);
		// Default icon used for chat room rows.
		bitmap = ((BitmapDrawable) db).getBitmap();
		SQLiteDatabase database;
		MySQL mySQL1 = new MySQL(getActivity(), "login.db");
		database = mySQL1.getWritableDatabase();
		int order = 0;
		// Group rows (type "2") are taken out so only the other rows are sent in the lookup
		// request. order counts every row, removed or not, so mGrouOrder keeps each group's
		// original index. For example, types 1,2,1 leave two rows and mGrouOrder = [1].
		for (int i = 0; i < list.size(); i++) {
			if (listtype.get(i).equals("2")) {
				Cursor cursor = database.rawQuery("select*from publicgroup_list", null);
				String string = list.get(i);
				mGrouOrder.add(order);
				list.remove(i);
				listtype.remove(i);
				// Step back after the removal so the row that moved into slot i is not skipped.
				// order++ still runs, so it keeps counting original positions.
				i--;
				if (cursor != null) {
					while (cursor.moveToNext()) {
						if (string.equals(cursor.getString(cursor
								.getColumnIndex("groupid")))) {
							mGroupName.add(cursor.getString(cursor
									.getColumnIndex("groupname")));
							mGroupId.add(string);
						}
					}
					cursor.close();
				}
			}
			order++;
		}
		database.close();
		String mUrl = "http://api.example/RiverService/mobileUser/v3/user/mobiles";
		// With no non-group rows, no request is sent and the groups are shown at once with the
		// default icon.
		if (list == null || list.size() == 0) {
			if (mGrouOrder != null && mGrouOrder.size() != 0) {
				for (int i = 0; i < mGrouOrder.size(); i++) {
					// Groups go back at their recorded original indices in ascending order, so
					// every index is valid at the moment it is used. listflag was never trimmed,
					// so it lines up again with the restored rows.
					mBitmaps.add(mGrouOrder.get(i), bitmap);
					mName.add(mGrouOrder.get(i), mGroupName.get(i));
					mSign.add(mGrouOrder.get(i), "聊天室" + mGroupName.get(i)
							+ "消息");
					listtype.add(mGrouOrder.get(i), "2");
					list.add(mGrouOrder.get(i), mGroupId.get(i));
				}
			}
			listView.setAdapter(adapter1);
			adapter1.notifyDataSetChanged();
			return view;
		}
		// The remaining ids are joined with commas into a single query value. For ids a and b this
		// gives "?mobiles=a,b".
		String u = list.get(0);
		for (int i = 1; i < list.size(); i++) {
			u = u + "," + list.get(i);
		}
		mUrl = mUrl + "?mobiles=" + u;
		GetJsonHttp getJsonHttp = new GetJsonHttp(mUrl, handler2, getActivity());
		getJsonHttp.start();
		return view;
	}

	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String string = b.getString("json");
			ParseJsonManager pm = new ParseJsonManager();
			List<PersonalDataInfo> list = pm.parseUser(string);
			// Response entries are appended in the order they arrive. Empty nickname, remark or
			// icon values get placeholders so that mName, mSign and mIconUrl grow by one entry per
			// user. mListBackeId skips empty passports, so it can be shorter than the others.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getNickname().equals("")) {
					mName.add("--");
				} else {
					mName.add(list.get(i).getNickname());
				}
				if (list.get(i).getRemark().equals("")) {
					mSign.add("--");
				} else {
					mSign.add(list.get(i).getRemark());
				}
				if (list.get(i).getHeadingUrl().equals("")) {
					mIconUrl.add("notIcon");
				} else {
					mIconUrl.add(list.get(i).getHeadingUrl());
				}
				if (!list.get(i).getPassport().equals("")) {
					mListBackeId.add(list.get(i).getPassport());
				}

			}

			// 在主线程换上头像列表，列表和适配器都在主线程读它
			handler.post(new Runnable() {
				@Override
				public void run() {
					back = new IconHttpBack(mIconUrl, getActivity(), handler);

					mBitmaps = back.getIcon();
				}
			});
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Bundle b = msg.getData();
				String from = b.getString("from");
				int i = 0;
				Boolean reload = true;
				// Looks for the sender's row and moves it to the top in every parallel list,
				// marking it unread ("1"). Each list must be moved in the same way, or the rows
				// mix up names, icons and types.
				for (i = 0; i < list.size(); i++) {
					if (list.get(i).equals(from)) {
						// Fewer icons than rows means a reload is still in progress, so the row is
						// left where it is.
						if (mBitmaps.size() < list.size()) {
							// 行数据还在为新的发送者重新加载，这一行等加载完显示
							reload = false;
							break;
						}
						String string = list.get(i);
						list.remove(i);
						list.add(0, string);

						Bitmap bitmap = mBitmaps.get(i);
						mBitmaps.remove(i);
						mBitmaps.add(0, bitmap);

						String type = listtype.get(i);
						listtype.remove(i);
						listtype.add(0, type);

						listflag.remove(i);
						listflag.add(0, "1");

						String name = mName.get(i);
						mName.remove(i);
						mName.add(0, name);

						String sign = mSign.get(i);
						mSign.remove(i);
						mSign.add(0, sign);
						listView.setAdapter(adapter1);
						adapter1.notifyDataSetChanged();

						reload = false;
						break;
					}

				}
				// The sender has no row yet, so everything is rebuilt from the database and the
				// user lookup is sent again. The group extraction below repeats the steps in
				// onCreateView.
				if (reload) {
					getSQLmessage();
					mGrouOrder.clear();
					mGroupId.clear();
					mGroupName.clear();
					SQLiteDatabase database;
					MySQL mySQL1 = new MySQL(getActivity(), "login.db");
					database = mySQL1.getWritableDatabase();
					int order = 0;
					for (i = 0; i < list.size(); i++) {
						if (listtype.get(i).equals("2")) {
							Cursor cursor = database.rawQuery(
									"select*from publicgroup_list", null);
							String string = list.get(i);
							mGrouOrder.add(order);
							listtype.remove(i);
							list.remove(i);
							i--;
							if (cursor != null) {
								while (cursor.moveToNext()) {
									if (string.equals(cursor.getString(cursor
											.getColumnIndex("groupid")))) {
										mGroupName.add(cursor.getString(cursor
												.getColumnIndex("groupname")));
										mGroupId.add(string);
									}
								}
								cursor.close();
							}
						}
						order++;
					}
					database.close();
					String mUrl = "http://api.example/RiverService/mobileUser/v3/user/mobiles";
					if (list == null || list.size() == 0) {
						if (mGrouOrder != null && mGrouOrder.size() != 0) {
							for (i = 0; i < mGrouOrder.size(); i++) {
								mBitmaps.add(mGrouOrder.get(i), bitmap);
								mName.add(mGrouOrder.get(i), mGroupName.get(i));
								mSign.add(mGrouOrder.get(i), "聊天室"
										+ mGroupName.get(i) + "消息");
								listtype.add(mGrouOrder.get(i), "2");
								list.add(mGrouOrder.get(i), mGroupId.get(i));
							}
						}
						listView.setAdapter(adapter1);
						adapter1.notifyDataSetChanged();
						return;
					}
					String u = list.get(0);
					for (i = 1; i < list.size(); i++) {
						u = u + "," + list.get(i);
					}
					mUrl = mUrl + "?mobiles=" + u;
					GetJsonHttp getJsonHttp = new GetJsonHttp(mUrl, handler2,
							getActivity());
					getJsonHttp.start();
				}
			} else if (msg.what == 2) {
				// Groups are put back only when there is one icon for each non-group row.
				// Inserting earlier would shift rows before their icons are in place.
				if (mBitmaps.size() == list.size() && mGrouOrder != null
						&& mGrouOrder.size() != 0) {
					for (int i = 0; i < mGrouOrder.size(); i++) {
						mBitmaps.add(mGrouOrder.get(i), bitmap);
						mName.add(mGrouOrder.get(i), mGroupName.get(i));
						mSign.add(mGrouOrder.get(i),
								"聊天室" + mGroupName.get(i) + "消息");
						listtype.add(mGrouOrder.get(i), "2");
						list.add(mGrouOrder.get(i), mGroupId.get(i));
					}
				}

				listView.setAdapter(adapter1);
				adapter1.notifyDataSetChanged();
			} else if (msg.what == 3) {
				Toast.makeText(getActivity(), "添加好友成功", Toast.LENGTH_SHORT)
						.show();
				MySQL mysql = new MySQL(getActivity(), "login.db");
				SQLiteDatabase database = mysql.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("type", "1");
				// fromname is matched with LIKE using the id as the pattern.
				database.update("message_recever", values, "fromname like ?",
						new String[] { addid });
				values.clear();
				database.close();
				// The accepted request row becomes an ordinary chat row (type "1") both in the
				// table and in memory.
				listtype.set(list.indexOf(addid), "1");
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
			long arg3) {
		Boolean flag = false;
		// Opening an unread row stores flag "2" for it. The broadcast then sends "1" if any row is
		// still unread and "2" if none is.
		if (listflag.get(position).equals("1")) {
			update(list.get(position));
			for (int i = 0; i < listflag.size(); i++) {
				if (listflag.get(i).equals("1")) {
					flag = true;
				}
			}
			if (flag) {
				sendmessag("1");
			} else {
				sendmessag("2");
			}
		}
		// Type "1" opens a one-to-one chat, "2" opens a chat room and "3" asks whether to accept a
		// friend request.
		if (listtype.get(position).equals("1")) {
			Intent intent = new Intent(getActivity(), ChatActivity.class);
			Bundle b = new Bundle();
			b.putString("userid", list.get(position));
			b.putString("username", mName.get(position));
			b.putInt("id", mMyid);
			intent.putExtra("bitmap", mBitmaps.get(position));
			intent.putExtras(b);
			startActivity(intent);
		} else if (listtype.get(position).equals("2")) {
			Intent intent = new Intent(getActivity(), ChatRoomActivity.class);
			Bundle b = new Bundle();
			b.putString("groupid", list.get(position));
			b.putString("groupname", mName.get(position));
			b.putInt("id", mMyid);
			intent.putExtras(b);
			startActivity(intent);

		} else if (listtype.get(position).equals("3")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(mName.get(position) + "请求添加你为好友");
			builder.setNeutralButton("添加", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// acceptInvitation runs on a worker thread. The list update is done in the
					// handler, on the thread the handler belongs to.
					Thread th = new Thread() {
						@Override
						public void run() {
							try {
								EMChatManager.getInstance().acceptInvitation(
										list.get(position));
								// addid must be set before message 3 is sent, because the handler
								// reads it to update that contact's type.
								addid = list.get(position);
								handler.sendEmptyMessage(3);

							} catch (EaseMobException e) {
								e.printStackTrace();
							}
						}
					};
					th.start();
				}
			});
			builder.show();
		}
	}

	/* 点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_news:
			Intent intent = new Intent(getActivity(), NewsActivity.class);
			startActivity(intent);
			break;
		case R.id.message_sk_server:
			Intent intent1 = new Intent(getActivity(), ServerActivity.class);
			Bundle bb = new Bundle();
			bb.putInt("cityId", cityId);
			bb.putInt("id", mMyid);
			intent1.putExtras(bb);
			startActivity(intent1);
			break;
		}
	}

	/* listView适配器 */
	public class Myadapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count comes from mBitmaps. list, listflag, listtype, mName and mSign must
			// each have at least this many entries, all in the same row order.
			return mBitmaps.size();
		}

		@Override
		public Object getItem(int position) {
			return mBitmaps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.messag_list, null);
				holder.img = (ImageView) convertView.findViewById(R.id.message_iocn);
				holder.mName = (TextView) convertView
						.findViewById(R.id.message_listname);
				holder.mTime = (TextView) convertView
						.findViewById(R.id.message_lisrttime);
				holder.mCountent = (TextView) convertView
						.findViewById(R.id.message_listcountent);
				holder.mSing = (ImageView) convertView.findViewById(R.id.messag_sing);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (listflag.get(position).equals("1")) {
				holder.mSing.setVisibility(View.VISIBLE);
			} else {
				holder.mSing.setVisibility(View.GONE);
			}
			holder.img.setImageBitmap(mBitmaps.get(position));
			holder.mName.setText(mName.get(position));
			holder.mTime.setVisibility(View.GONE);
			holder.mCountent.setText(mSign.get(position));
			return convertView;
		}

	}

	public class ViewHolder {
		ImageView img;
		TextView mName;
		TextView mTime;
		TextView mCountent;
		ImageView mSing;
	}

	/** 获取消息数据库信息 */
	public void getSQLmessage() {
		// Clears every parallel list and reloads the senders, flags and types in table order.
		// Icons, names and signs are filled in later.
		list.clear();
		listflag.clear();
		listtype.clear();
		mName.clear();
		mBitmaps.clear();
		mSign.clear();
		mGrouOrder.clear();
		mGroupName.clear();
		mGroupId.clear();
		mIconUrl.clear();
		mListBackeId.clear();
		iconurl.clear();
		MySQL mysq = new MySQL(getActivity(), "login.db");
		SQLiteDatabase b = mysq.getWritableDatabase();
		Cursor cur = b.rawQuery("select*from message_recever", null);
		if (cur != null) {
			while (cur.moveToNext()) {
				list.add(cur.getString(cur.getColumnIndex("fromname")));
				listflag.add(cur.getString(cur.getColumnIndex("flag")));
				listtype.add(cur.getString(cur.getColumnIndex("type")));
			}
			cur.close();
		}
		b.close();

	}

	/** 修改消息数据 */
	public void update(String id) {
		MySQL mysq = new MySQL(getActivity(), "login.db");
		SQLiteDatabase b = mysq.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("flag", "2");
		b.update("message_recever", values, "fromname like ?",
				new String[] { id });
		Cursor cur = b.rawQuery("select*from message_recever", null);
		if (cur != null) {
			while (cur.moveToNext()) {
				// 按名字找到列表里的那一行：新消息可能已把它移到了前面
				int at = list.indexOf(cur.getString(cur.getColumnIndex("fromname")));
				if (at != -1) {
					listflag.set(at, cur.getString(cur.getColumnIndex("flag")));
					listtype.set(at, cur.getString(cur.getColumnIndex("type")));
				}
			}
			cur.close();

		}
		b.close();
		listView.setAdapter(adapter1);
		adapter1.notifyDataSetChanged();

	}

	private BroadcastReceiver contactInviteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			String reason = intent.getStringExtra("reason");
			boolean isResponse = intent.getBooleanExtra("isResponse", false);
			String from = intent.getStringExtra("username");
			// The reason is stored in a field. The invitation is then handled like a new message
			// from that user.
			mReson = reason;
			Bundle b = new Bundle();
			b.putString("from", from);
			Message ms = new Message();
			ms.setData(b);
			ms.what = 1;
			handler.sendMessage(ms);
			sendmessag("1");
		}

	};
	String mReson;

	/** 消息广播接收者 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 消息id

			String msgId = intent.getStringExtra("msgid");

			String username = intent.getStringExtra("from");
			// 获取到message
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);

			// In group messages the row key is the group id (the message target), not the sending
			// member.
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				username = message.getTo();
			}

			Bundle b = new Bundle();
			b.putString("from", username);
			Message ms = new Message();
			ms.setData(b);
			ms.what = 1;
			handler.sendMessage(ms);
			sendmessag("1");

		}
	}

	private void sendmessag(String a) {
		Intent intent = new Intent();
		intent.putExtra("mesage", a);
		// "mesage" is "1" while there are unread rows and "2" once there are none.
		intent.setAction("messagenotify");
		getActivity().sendBroadcast(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/* 注销所有广播接收者 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(msgReceiver);
		getActivity().unregisterReceiver(contactInviteReceiver);
	}

	/** 对listView中的子项添加监听 */
	public class onlongclik implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {

			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setItems(Type, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					if (which == 0) {
						// The row is removed from every parallel list at the same index before it
						// is deleted from the table.
						String string = list.get(position);
						list.remove(position);
						listflag.remove(position);
						listtype.remove(position);
						mBitmaps.remove(position);
						mName.remove(position);
						mSign.remove(position);
						MySQL mySQL = new MySQL(getActivity(), "login.db");
						SQLiteDatabase b = mySQL.getWritableDatabase();
						b.delete("message_recever", "fromname like?",
								new String[] { string });
						b.close();
						listView.setAdapter(adapter1);
						adapter1.notifyDataSetChanged();
						Boolean flag =false;
						// Recomputes whether any unread rows remain and broadcasts "1" if so,
						// otherwise "2".
						for(int i=0;i<listflag.size();i++){
							if(listflag.get(i).equals("1")){
								 flag=true;
							}
						}
						if(flag){
							sendmessag("1");
						}else{
							sendmessag("2");
						}
					}
				}
			});
			dialog.show();
			// Returning true consumes the long press, so a normal item click does not also fire.
			return true;
		}
	}
}
