/*
 * Shows the name of each PartsToBrandsInfo entry in one TextView of the main_brands layout for an
 * Android list view. getView reuses a recycled row when one is passed in, reading its ViewHolder
 * from the view tag instead of repeating findViewById. getCount and getItem read straight from the
 * list given to the constructor, so that list must not be null.
 */
package com.sk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sk.Been.PartsToBrandsInfo;
import com.zenravik.contacts.R;

import java.util.List;

public class PartsToBrandsAdapter extends BaseAdapter {
	
	private LayoutInflater inflate;
	private List<PartsToBrandsInfo> list;
	private Context mContext; 

	public PartsToBrandsAdapter(List<PartsToBrandsInfo> list, Context context) {
		this.list = list;
		this.mContext = context;
		inflate = LayoutInflater.from(mContext);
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
		// The row id is just the position, not a value tied to the entry.
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
       ViewHolder holder;
		if(view == null){
			view = inflate.inflate(R.layout.main_brands, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.mContent.setText(list.get(position).getName()); //显示车型名称
		return view;
		
	}
	
	class ViewHolder{
		TextView mContent;
		
		public ViewHolder(View v){
			mContent = (TextView) v.findViewById(R.id.brands_name);
		}
	}
}
