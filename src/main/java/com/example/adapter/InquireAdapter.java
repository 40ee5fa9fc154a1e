/*
 * List adapter over InquireBeen items; each row shows the publisher's nickname, the content and
 * the creation time, and rows are reused as they scroll.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.been.InquireBeen;
import com.zenravik.contacts.R;

import java.util.List;

/**
 * 询价列表：发布人、内容、时间
 */
public class InquireAdapter extends BaseAdapter {
	private List<InquireBeen> list;
	private Context mContext;

	public InquireAdapter(List<InquireBeen> list, Context context) {
		this.list = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against parent with false takes the parent's layout params without
			// attaching the row, which the list does itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.messag_list, parent, false);
			// messag_sing is hidden once, when the row is created; nothing here shows it again, so
			// recycled rows keep it hidden.
			convertView.findViewById(R.id.messag_sing).setVisibility(View.GONE);
		}
		// Each item needs a non-null user, because its nickname is read directly.
		InquireBeen been = list.get(position);
		((TextView) convertView.findViewById(R.id.message_listname)).setText(been.getUser().getNickname());
		((TextView) convertView.findViewById(R.id.message_listcountent)).setText(been.getContent());
		((TextView) convertView.findViewById(R.id.message_lisrttime)).setText(been.getCreate_at());
		return convertView;
	}
}
