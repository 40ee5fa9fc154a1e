package com.sk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenravik.contacts.R;
import com.sk.Been.ImageItem;

import java.util.List;

/**
 * 选择图片的网格：显示缩略图，选中的图片打勾并加选中背景
 */
public class ImageGridAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<ImageItem> mDataList;
	private static final int THUMB_SIZE = 200;// 缩略图的最大边长

	public ImageGridAdapter(Context mContext, List<ImageItem> dataList) {
		this.mContext = mContext;
		this.mDataList = dataList;
		inflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return mDataList.size();
	}

	public Object getItem(int position) {
		return mDataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.item_image_list, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ImageItem item = mDataList.get(position);
		// 有缩略图时用缩略图，否则从原图缩小
		String path = item.thumbnailPath;
		if (path == null || path.equals("")) {
			path = item.sourcePath;
		}
		// Runs on every getView, recycled rows included, so scrolling reads the file again.
		Bitmap bitmap = decodeThumb(path);
		if (bitmap != null) {
			holder.image.setImageBitmap(bitmap);
		} else {
			holder.image.setImageResource(R.drawable.default_pic);
		}
		// Both branches set the tag, its visibility and the background, so a recycled row never
		// keeps the previous item's selection.
		if (item.isSelected) {
			holder.selected.setImageResource(R.drawable.tag_selected);
			holder.selected.setVisibility(View.VISIBLE);
			holder.selectedBg.setBackgroundResource(R.drawable.image_selected);
		} else {
			holder.selected.setImageDrawable(null);
			holder.selected.setVisibility(View.GONE);
			holder.selectedBg.setBackgroundResource(R.color.light_gray);
		}
		return view;
	}

	// 按2的幂缩小读取，宽高都不超过 THUMB_SIZE；读不到时返回null
	private Bitmap decodeThumb(String path) {
		if (path == null || path.equals("")) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass only reads the size.
		BitmapFactory.decodeFile(path, options);
		// Takes the smallest power-of-two shift that brings both sides to THUMB_SIZE or less. For
		// example, 1000x600 needs i = 3 (125x75), so inSampleSize is 8.
		int i = 0;
		while ((options.outWidth >> i) > THUMB_SIZE
				|| (options.outHeight >> i) > THUMB_SIZE) {
			i++;
		}
		options.inSampleSize = 1 << i;
		options.inJustDecodeBounds = false;
		// Returns null if the file can't be decoded, and getView then shows default_pic.
		return BitmapFactory.decodeFile(path, options);
	}

	class ViewHolder {
		ImageView image;
		ImageView selected;
		TextView selectedBg;

		public ViewHolder(View view) {
			image = (ImageView) view.findViewById(R.id.image);
			selected = (ImageView) view.findViewById(R.id.selected_tag);
			selectedBg = (TextView) view.findViewById(R.id.image_selected_bg);
		}
	}
}
