/*
 * Adapter that shows a list of in-memory bitmaps, one per item_publish cell.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenravik.contacts.R;

import java.util.List;

/**
 * 询价详情里的图片
 */
public class InquireContentAdapter extends BaseAdapter {
	/**
	 * The list is stored as given and not copied, so the caller's later changes alter both the
	 * count and the images.
	 */
	private List<Bitmap> bitmaps;
	private Context mContext;

	public InquireContentAdapter(List<Bitmap> bitmaps, Context context) {
		this.bitmaps = bitmaps;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return bitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_publish, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.item_grid_image)).setImageBitmap(bitmaps.get(position));
		return convertView;
	}
}
