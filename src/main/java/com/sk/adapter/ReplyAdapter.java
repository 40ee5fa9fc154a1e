/*
 * Feeds a list view with reply rows that show the author's avatar, nickname, reply text and
 * formatted creation time. Tapping the avatar opens AddFriendsActivity with an id and a type in
 * its extras.
 */
package com.sk.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenravik.contacts.R;
import com.sk.Been.ReplyInfo;
import com.sk.friends.AddFriendsActivity;
import com.sk.http.AboutImage;
import com.sk.parseJson.SplitTime;
import com.sk.widget.CircleImageView;

import java.util.List;

public class ReplyAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflate;
	private List<ReplyInfo> data;
	private Handler handler = new Handler();
	/**
	 * Set once in the constructor and sent as the id extra for every row, whichever reply's avatar
	 * is tapped.
	 */
	private int userId;

	public ReplyAdapter(Context mContext, List<ReplyInfo> data, int userid) {
		this.data = data;
		this.mContext = mContext;
		inflate = LayoutInflater.from(mContext);
		userId = userid;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// Copied into a final local so that the click listener, created now and run later, knows
		// which reply it belongs to.
		final int pos=position;
		if (view == null) {
			view = inflate.inflate(R.layout.reply_list_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		int userid = data.get(position).getPost_user().getId();
		String Create = data.get(position).getCreate_at();
		String time = new SplitTime(Create).getTime();
		holder.mCreate.setText(time);
		String url = data.get(position).getPost_user().getHeadingUrl();
		String name = data.get(position).getPost_user().getNickname();
		// The tag carries the same full URL handed to AboutImage. The cache key is built from the
		// author's id, so author 7 gives icon_7.
		if (!url.equals("")) {
			holder.mIcon.setTag("http://203.0.113.10/service/" + url);
			AboutImage about = new AboutImage("icon_" + userid,
					"http://203.0.113.10/service/" + url, mContext, handler, holder.mIcon);
			about.saveOrFindBitmap();
		} else {
			// 复用的行：不留上一位的头像，也不等它的下载
			holder.mIcon.setTag(null);
			holder.mIcon.setImageResource(R.drawable.personal_data_avatar);
		}
		holder.mName.setText(name);
		holder.mContent.setText(data.get(position).getReply_content());
		// A new listener is set on each bind, replacing the one a recycled row had for its earlier
		// reply.
		holder.mIcon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(mContext, AddFriendsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", userId);
				// The type extra is the passport of the reply's author at pos, read from data when
				// the tap happens rather than when the row was bound.
				bundle.putString("type", data.get(pos).getPost_user().getPassport());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Caches the row's child views. The avatar and name are looked up by ids that the post row
	 * layout also uses.
	 */
	class ViewHolder {
		private CircleImageView mIcon;
		private TextView mName;
		private TextView mContent;
		private TextView mCreate;

		public ViewHolder(View view) {
			mIcon = (CircleImageView) view.findViewById(R.id.post_item_avatar);
			mName = (TextView) view.findViewById(R.id.post_item_name);
			mContent = (TextView) view
					.findViewById(R.id.reply_list_item_content);
			mCreate = (TextView) view
					.findViewById(R.id.reply_list_item_create_time);
		}
	}
}
