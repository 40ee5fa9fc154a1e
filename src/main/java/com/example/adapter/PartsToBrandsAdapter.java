package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.been.PartNamePinYinBeen;
import com.zenravik.contacts.R;

import java.util.List;

public class PartsToBrandsAdapter extends BaseAdapter {
	
	private LayoutInflater inflate;
	private List<PartNamePinYinBeen> list;
	private Context mContext; 

	public PartsToBrandsAdapter(List<PartNamePinYinBeen> list, Context context) {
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
		return position;
	}
	
	@Override
	public boolean isEnabled(int position) {
		if(list.get(position).getName().length() == 1){
			return false;
		}
		return super.isEnabled(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
       String item = list.get(position).getName(); //获取存储在List集合中的，已经获取到的汉字
       ViewHolder holder;
		if(item.length() == 1){
			view = inflate.inflate(R.layout.index, null);
			holder = new ViewHolder(view);
			holder.mIndex.setText(list.get(position).getName()); //在indexTv布局显示首字拼音首字母
		} else {
			view = inflate.inflate(R.layout.item_index, null);
			holder = new ViewHolder(view);
			holder.mContent.setText(list.get(position).getName()); //itemTv布局显示汉字
		}
		return view;
		
	}
	
	class ViewHolder{
		TextView mContent;
		TextView mIndex;
		
		public ViewHolder(View v){
			mContent = (TextView) v.findViewById(R.id.itemTv);
			mIndex = (TextView) v.findViewById(R.id.indexTv);
		}
	}
}
