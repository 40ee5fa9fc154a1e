/*
 * Shows ad rows with an icon, a title and content text. The icon comes from AboutImage under the
 * cache name ads_ plus the entry id, tagged with its URL so a recycled row ignores a late
 * download. The list is fixed at construction and held by reference.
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
import com.sk.Been.SKPblInfo;
import com.sk.http.AboutImage;

import java.util.List;

/**
 * 客服消息（广告）列表
 */
public class SKPAdpter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<SKPblInfo> list;
	/**
	 * Bound to the constructing thread's looper; downloads post their bitmaps back through it.
	 */
	private Handler handler = new Handler();

	public SKPAdpter(List<SKPblInfo> list, Context mContext) {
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
			view = inflater.inflate(R.layout.sk_server_in_message, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		SKPblInfo info = list.get(position);
		// Gson解析，没有图片的字段时为null
		String image = info.getHeadimage();
		// The null test comes before equals, so entries lacking the field fall back to the default
		// picture instead of throwing.
		if (image != null && !image.equals("")) {
			holder.icon.setTag(image);
			// Keyed by id, not URL, so an existing cache file keeps being shown even if the image
			// address changes.
			AboutImage about = new AboutImage("ads_" + info.getId(), image,
					mContext, handler, holder.icon);
			about.saveOrFindBitmap();
		} else {
			// Clearing the tag makes a pending download for this view's previous item skip it.
			holder.icon.setTag(null);
			holder.icon.setImageResource(R.drawable.default_pic);
		}
		holder.title.setText(info.getTitle());
		holder.detail.setText(info.getContent());
		return view;
	}

	class ViewHolder {
		ImageView icon;
		TextView title;
		TextView detail;

		public ViewHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.server_in_message_icon);
			title = (TextView) view.findViewById(R.id.server_in_message_title);
			detail = (TextView) view.findViewById(R.id.server_in_messge_detail);
		}
	}
}
