package com.zenravik.contacts;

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
import android.util.Log;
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

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener{
	private ListView listView;
	private LinearLayout mServer;
	Myadapter adapter1;
	Bitmap bitmap;
	private int cityId;
	int i;
	EMGroup group;
	String mReson;
	NewMessageBroadcastReceiver msgReceiver;
	List<String> iconurl;
	/**
	 * listflag is never stripped of group rows, so it stays in the original database order and
	 * matches the rows once the groups are re-inserted.
	 */
	List<String> listflag;  //判断信息是否已读
	List<String> listtype; //判断身份的类型--type=1个人聊天  2群聊  3好友请求
	List<Integer> mGrouOrder ;  //判断群的位置
	List<Bitmap>mBitmaps; //头像
	List<String> mListBackeId;//用户background ID
	List<String>mIconUrl;//图标的url
	List<String>list; //保存名字
	List<String>mGroupId;
	List<String>mGroupName; //群的名字
	List<String>mName;  //朋友的名字
	List<String>mSign;  //个人的信息
	private Boolean flag=true;
	private String[] Type={"删除"};
	private LayoutInflater mInflater;
	private LinearLayout mNews;
	String addid;
	private int mMyid;
	IconHttpBack back;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater=inflater;
		View view=mInflater.inflate(R.layout.message_fragemen, null);
		ContactPreferenceManager manager=ContactPreferenceManager.getInstance(getActivity());
		cityId=manager.getmCityID();
		mMyid=manager.getmUserid();
		listView=(ListView)view.findViewById(R.id.messagelist);
		mNews = (LinearLayout) view.findViewById(R.id.message_news);
		mServer=(LinearLayout)view.findViewById(R.id.message_sk_server);
	
		listView.setOnItemClickListener(this);
		onlongclik longClick=new onlongclik();
        listView.setOnItemLongClickListener(longClick);
        mNews.setOnClickListener(this);
        mServer.setOnClickListener(this);
		list=new ArrayList<String>();
		listflag=new ArrayList<String>();
		listtype=new ArrayList<String>();
		mName=new ArrayList<String>();
		mSign=new ArrayList<String>();
		mIconUrl=new ArrayList<String>();
		mListBackeId = new ArrayList<String>();
		mBitmaps=new ArrayList<Bitmap>();
		mGroupName= new ArrayList<String>();
		mGroupId=new ArrayList<String>();
		mGrouOrder=new ArrayList<Integer>();
		iconurl=new ArrayList<String>();
		getSQLmessage();
		    msgReceiver = new NewMessageBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
			// The priority matters only relative to other receivers of the same message broadcast.
			intentFilter.setPriority(3);
			getActivity().registerReceiver(msgReceiver, intentFilter);
			EMChat.getInstance().setAppInited();
			IntentFilter inviteIntentFilter = new IntentFilter(EMChatManager.getInstance()
					.getContactInviteEventBroadcastAction());
			getActivity().registerReceiver(contactInviteReceiver, inviteIntentFilter);
			adapter1=new Myadapter();
			// The app icon stands in as the avatar for group rows.
			Drawable db=getActivity().getResources().getDrawable(R.drawable.skiticon);
			bitmap=((BitmapDrawable) db).getBitmap();
			MySQL  mySQL=new MySQL(getActivity(), "login.db");
			 SQLiteDatabase database=mySQL.getWritableDatabase();
			 int j=0;
			 // Group rows (type "2") are pulled out of list and listtype so that only person ids
			 // go into the mobile query. i-- keeps i on the same slot after a removal, while j
			 // keeps counting original rows. So mGrouOrder holds each group's original position:
			 // types 1,2,1,2 give mGrouOrder 1,3.
			 for (int i = 0; i < list.size(); i++) {
				if(listtype.get(i).equals("2")){
					Cursor cursor=database.rawQuery("select*from publicgroup_list", null);
					String name=list.get(i);
					mGrouOrder.add(j);
					listtype.remove(i);
					list.remove(i);
					i--;
					if (cursor!=null) {
						while (cursor.moveToNext()) {
							if(name.equals(cursor.getString(cursor.getColumnIndex("groupid")))){
							mGroupName.add(cursor.getString(cursor.getColumnIndex("groupname")));
							mGroupId.add(name);
							}
						}
						cursor.close();
					}
				}
				j++;
			}
			 database.close();
			 String mUrl = "http://river-service.example/RiverService/mobileUser/v3/user/mobiles";
			 if (list != null && list.size() != 0) {
				 String u = list.get(0);
				 for(int i=1;i < list.size();i++){
				 u += ","+list.get(i);}
				 // Only person ids remain in list here. They are joined with commas, so ids a and
				 // b give "?mobiles=a,b".
				 mUrl += "?mobiles="+u;
				 GetJsonHttp getJsonHttp = new GetJsonHttp(mUrl, handler2, getActivity());
				 getJsonHttp.start();	
			} else {
		 if (mGrouOrder!=null&&mGrouOrder.size()!=0) {   //加群
			// Re-inserting in ascending mGrouOrder order puts each group back at its original row.
			// Index i must line up across mGrouOrder, mGroupName and mGroupId, which get one entry
			// per matching publicgroup_list row.
			for (int i = 0; i < mGrouOrder.size(); i++) {
				mBitmaps.add(mGrouOrder.get(i), bitmap);
				mName.add(mGrouOrder.get(i), mGroupName.get(i));
				mSign.add(mGrouOrder.get(i), "聊天室"+mGroupName.get(i)+"消息");
				listtype.add(mGrouOrder.get(i),"2");
				list.add(mGrouOrder.get(i),mGroupId.get(i));
			}	
		}
		
		listView.setAdapter(adapter1);  //数据的适配
		adapter1.notifyDataSetChanged();
		return view;
	}
		// Reached when the profile request was started. Rows fill in later, through handler2 and
		// then the icon loader, which reports back on handler.
		return view;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        Log.v("this", "聊天的类型"+listtype.get(position));
        Boolean unread=false;
        
     // Opening an unread row marks it read. Then the other rows are checked: "1" is broadcast if
     // any are still unread, "2" if none are.
     if(listflag.get(position).equals("1")){      //判断信息有没有读过
    	 update(list.get(position));
    	 for (int i = 0; i < listflag.size(); i++) {
   		if(listflag.get(i).equals("1")){
   			unread=true;
   		}
    	 }
    	 if(unread){
    		 sendmessag("1");
        		
        		}else{
        		sendmessag("2");
        		}
      }
       if(listtype.get(position).equals("1"))//获取item类型 当前是点对点聊天，还是群聊还是新邀请
        {
    	   Log.v("this", "聊天的类型进来了开始跳转"+listtype.get(position));  
    	Intent intent = new Intent(getActivity(), ChatActivity.class);
    	Bundle bundle = new Bundle();
    	bundle.putString("userid", list.get(position));
    	bundle.putString("username", mName.get(position));
    	// The avatar travels to ChatActivity as PNG bytes in the "bitmap" extra.
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mBitmaps.get(position).compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] bitmapByte = baos.toByteArray();
		intent.putExtra("bitmap", bitmapByte);
    	intent.putExtras(bundle);
    	startActivity(intent);
     }else if(listtype.get(position).equals("2")){
    	 Intent intent = new Intent(getActivity(), ChatRoomActivity.class);
    	Bundle bundle = new Bundle();
    	bundle.putString("groupid", list.get(position));
    	    bundle.putString("groupname", mName.get(position));
    	    bundle.putInt("id", mMyid);
    	intent.putExtras(bundle);
    	 startActivity(intent);
     }  
       else if(listtype.get(position).equals("3")){    //新粉丝请求
	 AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
	 builder.setTitle(mName.get(position)+"请求添加你为好友");
	  builder.setNeutralButton("添加",new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			 // acceptInvitation blocks, so it runs on a worker thread. The result goes back
			 // through message 3, so the toast and the list change happen on the main thread.
			 Thread thread=new Thread(){
				@Override
				public void run(){
					
					 try {
										
										EMChatManager.getInstance().acceptInvitation(list.get(position));
										addid=list.get(position);
										handler.sendEmptyMessage(3);
									} catch (EaseMobException e) {
										e.printStackTrace();
									}
				}
			};
				  thread.start();
			
		}
	});
	 builder.show();
}
}
	/**
	 * Clears every parallel list before reloading, so it has to run before the group pass and the
	 * profile request rebuild them.
	 */
	public void getSQLmessage(){      //从本地数据库拿数据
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
		MySQL sql=new MySQL(getActivity(), "login.db");
		SQLiteDatabase database=sql.getWritableDatabase();
		Cursor cursor=database.rawQuery("select*from message_recever",null);
		if (cursor!=null) {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(cursor.getColumnIndex("fromname")));
				listflag.add(cursor.getString(cursor.getColumnIndex("flag")));
				listtype.add(cursor.getString(cursor.getColumnIndex("type")));
				
			}
			cursor.close();
		}
		database.close();
	}
	/**
	 * Sets the flag to "2" for every stored row from this name, then copies the flag and type of
	 * each stored row into the row with the same id.
	 */
	public void update(String name){
		 MySQL mySQL=new MySQL(getActivity(), "login.db");
		 SQLiteDatabase dataSQLite=mySQL.getWritableDatabase();
		 ContentValues values=new ContentValues();
		 values.put("flag","2");
		 dataSQLite.update("message_recever", values, "fromname like ?", new String[]{name});
		Cursor cursor=dataSQLite.rawQuery("select*from message_recever", null);
		if (cursor!=null) {
			while (cursor.moveToNext()) {
				//按名字找到列表里的那一行：新消息可能已把它移到了前面
				int at=list.indexOf(cursor.getString(cursor.getColumnIndex("fromname")));
				if (at!=-1) {
				listflag.set(at, cursor.getString(cursor.getColumnIndex("flag")));
				listtype.set(at, cursor.getString(cursor.getColumnIndex("type")));
				}
			}
			cursor.close();
		}
		 dataSQLite.close();
		 listView.setAdapter(adapter1);
		 adapter1.notifyDataSetChanged();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both receivers were registered on the activity in onCreateView and are released here.
		getActivity().unregisterReceiver(msgReceiver);
		getActivity().unregisterReceiver(contactInviteReceiver);
	}
	Handler handler=new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			if (msg.what==1) {
              Bundle bundle=msg.getData();
              String from=bundle.getString("from");
            Boolean flagbool=true;
        	   for (int i = 0; i < list.size(); i++) {    //处理新来的信息  
				
				if(list.get(i).equals(from)){
					// While person rows are still loading, mBitmaps is shorter than list and index
					// i has no bitmap, name or sign yet. So the move is skipped.
					if(mBitmaps.size()<list.size()){
						// 行数据还在为新的发送者重新加载，这一行等加载完显示
						return;
					}
					// A known sender's row moves to the top and is marked unread ("1"). Every
					// parallel list must get the same remove and insert, or the rows drift apart.
					String fromName=list.get(i);
					list.remove(i);
					list.add(0, fromName);
					
					Bitmap bitmap=mBitmaps.get(i);
					mBitmaps.remove(i);
					mBitmaps.add(0, bitmap);
					
					String type=listtype.get(i);
					listtype.remove(i);
					listtype.add(0, type);
					
					listflag.remove(i);
					listflag.add(0,"1");
					
					String name=mName.get(i);
					mName.remove(i);
					mName.add(0, name);
					
					String sign=mSign.get(i);
					mSign.remove(i);
					mSign.add(0, sign);
					listView.setAdapter(adapter1);
	                adapter1.notifyDataSetChanged();
					flagbool=false;
					return;
			}
			
		}
	
        // The sender has no row yet, so everything is rebuilt from the database the same way as in
        // onCreateView.
        if(flagbool){          //处理新来的人的请求 
        		// getSQLmessage also clears the group lists, so these three clears repeat its
        		// reset before the group pass.
        		getSQLmessage();
        		mGrouOrder.clear();
        		mGroupId.clear();
        		mGroupName.clear();
        		 MySQL  mySQL=new MySQL(getActivity(), "login.db");
        		 SQLiteDatabase database=mySQL.getWritableDatabase();
        		 int j=0;
        		 for (int i = 0; i < list.size(); i++) {
				if(listtype.get(i).equals("2")){
					Cursor cursor=database.rawQuery("select*from publicgroup_list", null);
					String name=list.get(i);
					mGrouOrder.add(j);
					listtype.remove(i);
					list.remove(i);
					i--;
					if (cursor!=null) {
						while (cursor.moveToNext()) {
							if(name.equals(cursor.getString(cursor.getColumnIndex("groupid")))){
							mGroupName.add(cursor.getString(cursor.getColumnIndex("groupname")));
							mGroupId.add(name);
							}
						}
						cursor.close();
					}
				}
				j++;
        		 }
        		 database.close();
        		 
        		 String mUrl = "http://river-service.example/RiverService/mobileUser/v3/user/mobiles";
    			 if (list != null && list.size() != 0) {
    				 String u = list.get(0);
    				 for(int i=1;i < list.size();i++){
    					 u += ","+list.get(i);
    				 }
    				 mUrl += "?mobiles="+u;
    				 GetJsonHttp getJsonHttp = new GetJsonHttp(mUrl, handler2, getActivity());
                	 getJsonHttp.start();
                	 return;	
			} else {
 			if (mGrouOrder!=null&&mGrouOrder.size()!=0) {    //加群
				for (int i = 0; i < mGrouOrder.size(); i++) {
				mBitmaps.add(mGrouOrder.get(i), bitmap);
				mName.add(mGrouOrder.get(i), mGroupName.get(i));
				mSign.add(mGrouOrder.get(i), "聊天室"+mGroupName.get(i)+"消息");
				listtype.add(mGrouOrder.get(i),"2");
				list.add(mGrouOrder.get(i),mGroupId.get(i));
			}
			}
			listView.setAdapter(adapter1);
			adapter1.notifyDataSetChanged();//数据的适配

} 
			}
			}else if(msg.what==2){
				// Groups are inserted only once every remaining person row has a bitmap; before
				// that, the original positions in mGrouOrder would not line up.
				if (mBitmaps.size()==list.size()&&mGrouOrder!=null&&mGrouOrder.size()!=0) {   //加群
					for (int i = 0; i < mGrouOrder.size(); i++) {
					mBitmaps.add(mGrouOrder.get(i), bitmap);
					mName.add(mGrouOrder.get(i), mGroupName.get(i));
					mSign.add(mGrouOrder.get(i), "聊天室"+mGroupName.get(i)+"消息");
					listtype.add(mGrouOrder.get(i),"2");
					list.add(mGrouOrder.get(i),mGroupId.get(i));
				}
				}
			
				listView.setAdapter(adapter1);
				adapter1.notifyDataSetChanged();
			}else if(msg.what==3){
				
				  Toast.makeText(getActivity(), "添加好友成功", Toast.LENGTH_SHORT).show();
				  MySQL  mySQL=new MySQL(getActivity(),"login.db");
				  SQLiteDatabase sqLiteDatabase=mySQL.getWritableDatabase();
				  ContentValues values=new ContentValues();
				  // An accepted request turns into an ordinary chat row (type "1"), both in the
				  // table and in memory.
				  values.put("type","1");
				  sqLiteDatabase.update("message_recever", values, "fromname like ?", new String[]{addid});
				  values.clear();
				  sqLiteDatabase.close();
				  listtype.set(list.indexOf(addid), "1");
				
			}
	};
	};
	
	private BroadcastReceiver contactInviteReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {    
			// 如果收到了好友邀请
			String reason = intent.getStringExtra("reason");
			intent.getBooleanExtra("isResponse", false);
			String from=intent.getStringExtra("username");
			mReson=reason;
				// A friend invitation is handled like a new message from that user: it goes to the
				// top of the list or causes a reload, and an unread notice is sent.
				Bundle bundle=new Bundle();
				bundle.putString("from", from);
				Message msg=new Message();
				msg.setData(bundle);
				msg.what=1;
				handler.sendMessage(msg);
				sendmessag("1");
		}
	};
	/**
	 * Broadcasts "messagenotify" with extra "mesage": "1" means some conversation is unread, "2"
	 * means all are read.
	 */
	private void sendmessag(String type){
		 Intent intent=new Intent();
		  intent.putExtra("mesage", type);
		  intent.setAction("messagenotify");
		  getActivity().sendBroadcast(intent);
	}
	public class ViewHolder{
		ImageView img;
		ImageView mSing;
		TextView mName;
		TextView mTime;
		TextView mCountent;
		
	}
	Handler handler2=new Handler(){
		public void handleMessage(android.os.Message msg) {
			  String jsonObject=msg.getData().getString("json");
			  ParseJsonManager manager=new ParseJsonManager();
	    	   List<PersonalDataInfo> userList=manager.parseUser(jsonObject);
	    	   // Rows are appended in the order parseUser returns them and pair with list by
	    	   // position. Empty fields become "--", or "notIcon" for the head url.
	    	   for (int i = 0; i < userList.size(); i++) {
	    		   if (userList.get(i).getNickname().equals("")) {
	   	        	mName.add("--");		           	        		
		   	        } else {
		           	   mName.add(userList.get(i).getNickname());	
		   	        }
	   	        	if (userList.get(i).getRemark().equals("")) {
	   	        		mSign.add("--");				          	        	
		   	        } else {
		           	    mSign.add(userList.get(i).getRemark());			
		   	        }
		           	if (userList.get(i).getHeadUrl().equals("")) {
		           		mIconUrl.add("notIcon");
		   	        } else {
		   	        	mIconUrl.add(userList.get(i).getHeadUrl());
		            }
		           	// Only non-empty passports are kept, so mListBackeId can be shorter than the
		           	// other lists.
		           	if(!userList.get(i).getPassport().equals("")){
		           		mListBackeId.add(userList.get(i).getPassport());
		           	}
			}
	    	
	    	     //在主线程换上头像列表，列表和适配器都在主线程读它
	    	     handler.post(new Runnable() {
				@Override
				public void run() {
					 back = new IconHttpBack(mIconUrl,getActivity(),handler);
			    	 mBitmaps=back.getIcon();
				}
			});
		};
	};
public class Myadapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count follows mBitmaps, not list, so no row shows until one bitmap exists
			// per entry in the parallel lists.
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
			ViewHolder holder;
			if (convertView==null) {
				holder=new ViewHolder();
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.messaglist, null);
				holder.img=(ImageView)convertView.findViewById(R.id.message_iocn);
				holder.mName=(TextView)convertView.findViewById(R.id.message_listname);
				holder.mTime=(TextView)convertView.findViewById(R.id.message_lisrttime);
				holder.mCountent=(TextView)convertView.findViewById(R.id.message_listcountent);
				holder.mSing = (ImageView) convertView.findViewById(R.id.messag_sing);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			 if(listflag.get(position).equals("1")){
	        	 holder.mSing.setVisibility(View.VISIBLE);
			 }else{
		        	 holder.mSing.setVisibility(View.GONE);
		         }
				holder.img.setImageBitmap(mBitmaps.get(position));
				holder.mName.setText(mName.get(position));
				holder.mTime.setVisibility(View.GONE);
				holder.mCountent.setText(mSign.get(position));
			return convertView;
		}
		
	}
	/**
	 * 消息广播接收者
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 消息id
			String msgId = intent.getStringExtra("msgid");
			//发消息的人的username(userid)
			String username = intent.getStringExtra("from");
			// 收到这个广播的时候，message已经在db和内存里了，可以通过id获取mesage对象
		
			EMMessage message=EMChatManager.getInstance().getMessage(msgId);
	         // For group messages the row key is the group id (the recipient), not the sender,
	         // because group rows are stored under their group id.
	         if(message.getChatType()==EMMessage.ChatType.GroupChat){
	        	 username=message.getTo();
	         }
			Bundle bundle=new Bundle();
			bundle.putString("from", username);
			Message msg=new Message();
			msg.setData(bundle);
			msg.what=1;
			handler.sendMessage(msg);
			sendmessag("1");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_news:
			Intent intent = new Intent(getActivity(), NewsActivity.class);
			startActivity(intent);
			break;
		case R.id.message_sk_server:
			Intent serverIntent = new Intent(getActivity(), ServerActivity.class);
			serverIntent.putExtra("cityId", cityId);
			serverIntent.putExtra("id", mMyid);
			startActivity(serverIntent);
			break;
		default:
			break;
		}

	}

	
public class onlongclik implements AdapterView.OnItemLongClickListener{

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			AlertDialog.Builder dialog=new AlertDialog.Builder(getActivity());
 			
 			dialog.setItems(Type, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					switch (which) {
					case 0:
						//根据id删除数据库相应id
						String name = list.get(position);
						list.remove(position);
						listflag.remove(position);
						listtype.remove(position);
						mBitmaps.remove(position);
						mName.remove(position);
						mSign.remove(position);
						MySQL mySQL = new MySQL(getActivity(), "login.db");
						SQLiteDatabase database = mySQL.getWritableDatabase();
						database.delete("message_recever", "fromname like?", new String[] { name });
						database.close();
						listView.setAdapter(adapter1);
						adapter1.notifyDataSetChanged();
						Boolean unread=false;
				        for (int i = 0; i < listflag.size(); i++) {
				    		if(listflag.get(i).equals("1")){
				    			unread=true;
				    		}
				    	 }
				    	 if(unread){
				    		 sendmessag("1");
				        		
				        		}else{
				        		sendmessag("2");
				        		}
						break;
					default:
						break;
					}
				}
			});
 			dialog.show();
			return true;
		}
	   
   }
}
