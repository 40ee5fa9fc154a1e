/*
 * Shows suppliers as rows with a small head image, a name and detail text. Data comes from the
 * constructor or from setData, which swaps the list without notifying. Images go through
 * AboutImage under the cache name brand_ plus the supplier id, so one supplier shares a single
 * cached file across every list using this adapter. The URL stored in the view tag lets late
 * downloads land only on a row still showing that image.
 */
package com.sk.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenravik.contacts.R;
import com.sk.Been.OneBrandInfo;
import com.sk.http.AboutImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个品牌下的供应商列表（也用于收藏和拨打过的商家）
 */
public class OneBrandAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<OneBrandInfo> list = new ArrayList<OneBrandInfo>();
	/**
	 * Bound to the constructing thread's looper; AboutImage posts finished bitmaps through it to
	 * that thread.
	 */
	private Handler handler = new Handler();

	public OneBrandAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	public OneBrandAdapter(List<OneBrandInfo> list, Context mContext) {
		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
	}

	public void setData(List<OneBrandInfo> data) {
		this.list = data;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	// 收藏列表的长按删除用 id 当位置
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.onbrand, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		OneBrandInfo info = list.get(position);
		// 列表里显示商家小图，没有时显示默认图片
		String image = info.getSmall_head_image();
		// An empty string means no image. A null value would throw here, since equals is called on
		// it.
		if (!image.equals("")) {
			holder.icon.setTag(image);
			// The cache file is keyed by id, not URL, so a new image address for the same supplier
			// keeps showing the cached file.
			AboutImage about = new AboutImage("brand_" + info.getId(), image,
					mContext, handler, holder.icon);
			about.saveOrFindBitmap();
		} else {
			// Clearing the tag stops a download started for this view's previous item from
			// replacing the default picture.
			holder.icon.setTag(null);
			holder.icon.setImageResource(R.drawable.default_pic);
		}
		holder.name.setText(info.getName());
		holder.detail.setText(info.getDetail());
		return view;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView detail;

		public ViewHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.one_brand_icon);
			name = (TextView) view.findViewById(R.id.one_brand_company_name);
			detail = (TextView) view.findViewById(R.id.one_brand_detail);
		}
	}
}
