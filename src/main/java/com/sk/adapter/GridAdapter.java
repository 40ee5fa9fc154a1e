/*
 * Fills an image grid from ImageEntity items, with one ImageView per cell. A cell shows whatever
 * bitmap its entity holds at the moment getView runs. When an entity's bitmap changes later, the
 * adapter has to be notified before the cell redraws.
 */
package com.sk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenravik.contacts.R;
import com.sk.Been.ImageEntity;

import java.util.List;

/**
 * 帖子图片的网格：先显示占位图，ImageLoadingTask 下载完成后换成真正的图片
 */
public class GridAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<ImageEntity> list;

	public GridAdapter(Context mContext, List<ImageEntity> list) {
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
			view = inflater.inflate(R.layout.image_gridview_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Every call sets this position's bitmap, so a recycled cell never keeps the image of the
		// position it showed before.
		holder.image.setImageBitmap(list.get(position).getImage());
		return view;
	}

	/**
	 * Caches the single ImageView per inflated cell through the view tag.
	 */
	class ViewHolder {
		ImageView image;

		public ViewHolder(View view) {
			image = (ImageView) view.findViewById(R.id.image_gridview_item_imageView);
		}
	}
}
