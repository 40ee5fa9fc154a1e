/*
 * Shows repair-shop cities as a text list of FixFactoryCityInfo names. The list starts empty and
 * is filled through setData. Because setData only swaps the reference, the caller refreshes the
 * list afterwards.
 */
package com.sk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenravik.contacts.R;
import com.sk.Been.FixFactoryCityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 修理厂所在城市列表
 */
public class FixFactoryCityAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * The empty default keeps getCount at 0 until setData runs.
	 */
	private List<FixFactoryCityInfo> list = new ArrayList<FixFactoryCityInfo>();

	public FixFactoryCityAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * No copy and no notify; a null list makes getCount throw.
	 */
	public void setData(List<FixFactoryCityInfo> data) {
		this.list = data;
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
		// The view tag carries the holder, so a recycled row only gets its text reset.
		ViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.city_list_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.name.setText(list.get(position).getName());
		return view;
	}

	class ViewHolder {
		TextView name;

		public ViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.fix_factory_text_item);
		}
	}
}
