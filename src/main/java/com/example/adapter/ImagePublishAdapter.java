package com.example.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.Been.ImageItem;
import com.zenravik.contacts.R;

import java.util.List;

/**
 * 发布询价时选中的图片，最后加一格添加图片
 */
public class ImagePublishAdapter extends BaseAdapter {
	private final int MAX_IMAGE_SIZE = 9;// 最多9张图片
	private Context mContext;
	private List<ImageItem> mDataList;

	public ImagePublishAdapter(Context context, List<ImageItem> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
	}

	/**
	 * A null list counts as empty, so the grid still shows the add cell.
	 */
	private int getDataSize() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public int getCount() {
		// One extra cell for the add button while fewer than 9 images are chosen. At 9 the button
		// disappears. For example, 3 images give 4 cells and 9 images give 9.
		return getDataSize() < MAX_IMAGE_SIZE ? getDataSize() + 1 : getDataSize();
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no backing item, so it returns null.
		return position < getDataSize() ? mDataList.get(position) : null;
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
		ImageView image = (ImageView) convertView.findViewById(R.id.item_grid_image);
		if (position < getDataSize()) {
			image.setImageBitmap(BitmapFactory.decodeFile(mDataList.get(position).sourcePath));
		} else {
			image.setImageResource(R.drawable.btn_add_pic);
		}
		((TextView) convertView.findViewById(R.id.item_grid_word)).setText(position < getDataSize() ? "" : "添加");
		return convertView;
	}
}
