/*
 * Binds each ReplyBeen to a reply_list_item row, showing the replier's avatar, nickname, reply
 * text and a month-day hour:minute time. Tapping the avatar opens AddFriendsActivity with an "id"
 * and a "type" extra. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.CommonClass.AboutImage;
import com.example.CommonClass.SplitTime;
import com.example.been.ReplyBeen;
import com.example.widget.CircleImageView;
import com.zenravik.contacts.AddFriendsActivity;
import com.zenravik.contacts.R;

import java.util.List;

public class ReplyAdapter extends BaseAdapter{
	
	private List<ReplyBeen> data;
	private Context mContext;
	private LayoutInflater inflate;
	private Handler handler = new Handler();
	private int userId;
	
	/**
	 * userid is the value later sent as the "id" extra on every avatar tap, whichever row was
	 * tapped.
	 */
	public ReplyAdapter(Context context, List<ReplyBeen> data, int userid){
		this.data = data;
		this.mContext = context;
		inflate = LayoutInflater.from(mContext);
		userId = userid;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if(view == null){
			view = inflate.inflate(R.layout.reply_list_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		int userid = data.get(position).getReply_user().getId();
		String Create = data.get(position).getCreate_at();
		// SplitTime splits on the space, then on "-" and ":", and keeps date fields 1 and 2 and
		// clock fields 0 and 1, so "Y-M-D h:m:s" becomes "M-D h:m". A string with no space or too
		// few fields throws ArrayIndexOutOfBoundsException.
		SplitTime split = new SplitTime(Create);
		String time = split.getTime();
		holder.mCreate.setText(time);
		
		String url = data.get(position).getReply_user().getHeadUrl();
		String name = data.get(position).getReply_user().getNickname();
		
		if(!url.equals("")){
			holder.mIcon.setTag("http://app-server.example/RiverService/"+url);
			AboutImage about = new AboutImage("icon_"+userid, "http://app-server.example/RiverService/"+url, mContext, handler, holder.mIcon);
			about.saveOrFindBitmap();
		}else{
			// 复用的行：不留上一位的头像，也不等它的下载
			holder.mIcon.setTag(null);
			holder.mIcon.setImageResource(R.drawable.personal_data_avatar);
		}
		
		holder.mName.setText(name);
		holder.mContent.setText(data.get(position).getReply_content());
		
		// A new listener replaces the one from the row's previous use. position is final, so the
		// listener reads the list at click time to get the passport.
		holder.mIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(mContext, AddFriendsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", userId);
				bundle.putString("type", data.get(position).getReply_user().getPassport());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				
			}
		});
		
		return view;
	}
	
	class ViewHolder{
		private CircleImageView mIcon;
		private TextView mName;
		private TextView mContent;
		private TextView mCreate;
		
		public ViewHolder(View view){
			// reply_list_item must define these post_item ids, or findViewById returns null and
			// binding fails.
			mIcon = (CircleImageView) view.findViewById(R.id.post_item_avatar);
			mName = (TextView) view.findViewById(R.id.post_item_name);
			mContent = (TextView) view.findViewById(R.id.reply_list_item_content);
			mCreate = (TextView) view.findViewById(R.id.reply_list_item_create_time);
		}
	}

}
