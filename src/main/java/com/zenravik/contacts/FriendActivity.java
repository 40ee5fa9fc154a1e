/*
 * Shows a fragment with three rows that open MyFriendsListActivity, CircleOfFriendsActivity or
 * ChatRoomActivity when tapped. onCreateView inflates the layout, binds the three rows to one
 * shared listener and reads the user id from ContactPreferenceManager. The listener tells the rows
 * apart by comparing the clicked view against the stored fields. The chat room row also reads a
 * city id and passes a group id and name chosen from it to ChatRoomActivity through a bundle.
 */
package com.zenravik.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easemob.chat.EMGroupInfo;
import com.sk.chatroom.ChatRoomActivity;

import java.util.ArrayList;
import java.util.List;

public class FriendActivity extends Fragment{
	
	RelativeLayout mMyFriends;
	RelativeLayout mFriendster;
	RelativeLayout mChatRoom;
	
	private int id;
	private String phone;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_friend, null);

		mMyFriends=(RelativeLayout) view.findViewById(R.id.friend_mine);
		mFriendster=(RelativeLayout) view.findViewById(R.id.friend_friendster);
		mChatRoom=(RelativeLayout) view.findViewById(R.id.friend_chat_room);
		
		ContactPreferenceManager manager=ContactPreferenceManager.getInstance(getActivity());
		// The id is read once here, so the listener sees a change to the stored user only after
		// the view is recreated. An id of 0 makes each of the three rows show a short toast
		// instead of opening a screen.
		id=manager.getmUserid();
		
		// All three rows share one listener, which matches them by identity against these fields,
		// so the fields must be assigned before any click can arrive.
		mMyFriends.setOnClickListener(friendListener);
		mFriendster.setOnClickListener(friendListener);
		mChatRoom.setOnClickListener(friendListener);
		return view;
		
	}
	 
	 List<EMGroupInfo> mgroup;
	 List<String> GroupNamelist = new ArrayList<String>();
	 List<String> GroupIdlist = new ArrayList<String >();
	 Handler handler =new Handler(){
		public void handleMessage(Message msg){
			for (int i = 0; i < mgroup.size(); i++) {  
	              GroupNamelist.add(mgroup.get(i).getGroupName());
	              GroupIdlist.add(mgroup.get(i).getGroupId());
	          }
	         
		}
	 };
	 
	View.OnClickListener friendListener=new View.OnClickListener(){
		
		public void onClick(View v ){
			if(v==mMyFriends){//my friend
				
				if(id!=0){
					Intent in=new Intent();
					in.setClass(getActivity(), MyFriendsListActivity.class);
					startActivity(in);
				}else{
					Toast.makeText(getActivity(),"该功能未对游客开放", Toast.LENGTH_SHORT).show();
				}
			}else if(v==mFriendster){//friendster
				
				if(id!=0){
					Intent intent=new Intent(getActivity(), CircleOfFriendsActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(getActivity(),"该功能未对游客开放", Toast.LENGTH_SHORT).show();
				}
			}else if (v==mChatRoom) {
				if(id!=0){
					String groupId=null;
				      String groupName=null;
					  Intent intent=new Intent(getActivity(), ChatRoomActivity.class);
					  ContactPreferenceManager manager=ContactPreferenceManager.getInstance(getActivity());
					  // The city id is read fresh on each click rather than cached like id.
					  // Several ids can share one group: 45, 68 and 69 all select the same group
					  // id and name.
					  int cityid=manager.getmCityID();
					
					  // pick the regional chat group for the user's city
					  if(cityid==44){
						  groupId="171160354204680660";
						  groupName="浙江省";
					  }else if(cityid==45||cityid==68||cityid==69){
						  groupId="141893376260702620";
						  groupName="江苏省";
					  }else if(cityid==46){
						  groupId="171160517337940428";
						  groupName="安徽省";
					  }else if(cityid==47){
						  groupId="171161787599684040";
						  groupName="湖北省";
					  }else if(cityid==48){
						  groupId="240936175743795628";
						  groupName="广东省";
					  }else if(cityid==49){
						  groupId="240935902849794476";
						  groupName="上海";
					  }else if(cityid==113){
						  groupId="164119136966803940";
						  groupName="重庆";
					  }else if(cityid==115){
						  groupId="141892742954353132";
						  groupName="四川省";
					  }else if(cityid==124){
						  groupId="171160188319957460";
						  groupName="陕西省";
					  }else if(cityid==126){
						  groupId="171160012238881216";
						  groupName="湖南省";
					  }
							  
					  // When the city id matches none of the branches, groupId and groupName stay
					  // null and are still put into the bundle before the activity starts.
					  Bundle bundle=new Bundle();
					  bundle.putString("groupid", groupId);
					  bundle.putString("groupname", groupName);
					  intent.putExtras(bundle);	  
					  startActivity(intent);
				}else{
					Toast.makeText(getActivity(),"该功能未对游客开放", Toast.LENGTH_SHORT).show();
				}
			}
		}	
	};
}
