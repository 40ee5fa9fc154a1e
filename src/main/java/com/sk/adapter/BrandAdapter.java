/*
 * Feeds BrandInfo items to a grid and shows only each brand's name in a reused main_brands cell.
 * Data comes either from the two-argument constructor or from setData. setData only swaps the
 * reference, so the grid is refreshed only when the caller resets the adapter or notifies it.
 * HomeHttp, for example, calls setAdapter right after setData.
 */
package com.sk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenravik.contacts.R;
import com.sk.Been.BrandInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌网格（首页各分类、左侧菜单分类、搜索结果）
 */
public class BrandAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Starts empty, so getCount returns 0 until setData supplies a list when the one-argument
	 * constructor is used.
	 */
	private List<BrandInfo> list = new ArrayList<BrandInfo>();

	public BrandAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	public BrandAdapter(List<BrandInfo> list, Context mContext) {
		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces the reference without copying or notifying; passing null makes the next getCount
	 * throw.
	 */
	public void setData(List<BrandInfo> data) {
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
		ViewHolder holder = null;
		// The holder is stored in the view's tag, so a recycled cell skips findViewById and only
		// gets new text.
		if (view == null) {
			view = inflater.inflate(R.layout.main_brands, null);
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
			name = (TextView) view.findViewById(R.id.brands_name);
		}
	}
}
