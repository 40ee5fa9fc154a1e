/*
 * Grid adapter that pairs a name array and an icon array by position, giving one cell per name.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenravik.contacts.R;

/**
 * 九宫格：每格一个图标和名字
 */
public class HomeGridViewAdapter extends BaseAdapter {
	/**
	 * name and icon are parallel arrays; the count comes from name, so icon must be at least as
	 * long.
	 */
	private String[] name;
	private int[] icon;
	private Context context;

	public HomeGridViewAdapter(String[] name, int[] icon, Context context) {
		this.name = name;
		this.icon = icon;
		this.context = context;
	}

	@Override
	public int getCount() {
		return name.length;
	}

	@Override
	public Object getItem(int position) {
		return name[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated only when no recycled view is passed in; the icon and text are
		// rebound on every call, so a reused cell shows the current position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_gritview, null);
		}
		((ImageView) convertView.findViewById(R.id.imageview)).setImageResource(icon[position]);
		((TextView) convertView.findViewById(R.id.textview)).setText(name[position]);
		return convertView;
	}
}
