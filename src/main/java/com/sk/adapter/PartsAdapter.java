/*
 * Lists part lookup results from a fixed PartInfo list kept by reference. Each part_detail_text
 * row shows the part number and the part name.
 */
package com.sk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenravik.contacts.R;
import com.sk.Been.PartInfo;

import java.util.List;

/**
 * 零件查询结果：零件号和零件名称
 */
public class PartsAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<PartInfo> list;

	public PartsAdapter(List<PartInfo> list, Context mContext) {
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
			view = inflater.inflate(R.layout.part_detail_text, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The number goes into part_detail_com_num and the name into part_detail_com_name, both
		// from the same list entry.
		holder.num.setText(list.get(position).getComId());
		holder.name.setText(list.get(position).getComName());
		return view;
	}

	/**
	 * Holds both text views for a row so that recycled rows skip the lookups.
	 */
	class ViewHolder {
		TextView num;
		TextView name;

		public ViewHolder(View view) {
			num = (TextView) view.findViewById(R.id.part_detail_com_num);
			name = (TextView) view.findViewById(R.id.part_detail_com_name);
		}
	}
}
