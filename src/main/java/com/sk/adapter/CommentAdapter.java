/*
 * Shows CommentInfo entries as rows with the commenter's name, the comment text and a shortened
 * time. The list is held by reference and has no setter. New comments must therefore be added to
 * that same list, followed by notifyDataSetChanged.
 */
package com.sk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenravik.contacts.R;
import com.sk.Been.CommentInfo;
import com.sk.parseJson.SplitTime;

import java.util.List;

/**
 * 商家评论列表：评论人、内容、时间
 */
public class CommentAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<CommentInfo> list;

	public CommentAdapter(Context mContext, List<CommentInfo> list) {
		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.comment_listview_info, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		CommentInfo comment = list.get(position);
		// The name is read through the nested user object, so an entry whose user is null throws
		// here.
		holder.name.setText(comment.getUser().getName());
		holder.content.setText(comment.getContent());
		// 时间只显示 月-日 时:分
		holder.time.setText(new SplitTime(comment.getTime()).getTime());
		return view;
	}

	/**
	 * Holds the three text views found once per inflated row and reused through the view tag.
	 */
	class ViewHolder {
		TextView name;
		TextView content;
		TextView time;

		public ViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.comment_listview_user_name);
			content = (TextView) view.findViewById(R.id.comment_listview_info);
			time = (TextView) view.findViewById(R.id.comment_listview_time);
		}
	}
}
