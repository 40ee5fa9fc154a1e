/*
 * Shows news rows with an icon, a title and body text. The icon goes through AboutImage, which
 * reuses a cache file named news_ plus the news id, or otherwise downloads on its own thread.
 * Finished downloads come back through the adapter's Handler.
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
import com.sk.Been.NewsInfo;
import com.sk.http.AboutImage;

import java.util.List;

/**
 * 新闻列表
 */
public class NewsAdpter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<NewsInfo> list;
	/**
	 * Created on the thread that builds the adapter and bound to that thread's looper; AboutImage
	 * posts decoded bitmaps through it.
	 */
	private Handler handler = new Handler();

	public NewsAdpter(List<NewsInfo> list, Context mContext) {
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
			view = inflater.inflate(R.layout.news_item_in_message, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		NewsInfo news = list.get(position);
		// 新闻图片是完整地址，没有时显示默认图片
		if (!news.getUrl().equals("")) {
			// The URL in the tag lets AboutImage's callback skip this view if the row has been
			// recycled for another item before the download ends.
			holder.icon.setTag(news.getUrl());
			// The cache name depends on the id, not the URL, so once a file exists, a changed
			// image URL for the same id still shows the cached picture.
			AboutImage about = new AboutImage("news_" + news.getId(),
					news.getUrl(), mContext, handler, holder.icon);
			about.saveOrFindBitmap();
		} else {
			// Clearing the tag makes any pending download for this recycled view fail AboutImage's
			// URL check, so the default picture stays.
			holder.icon.setTag(null);
			holder.icon.setImageResource(R.drawable.default_pic);
		}
		holder.title.setText(news.getmTitle());
		holder.detail.setText(news.getmContent());
		return view;
	}

	class ViewHolder {
		ImageView icon;
		TextView title;
		TextView detail;

		public ViewHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.news_in_message_icon);
			title = (TextView) view.findViewById(R.id.news_in_message_title);
			detail = (TextView) view.findViewById(R.id.news_in_messge_detail);
		}
	}
}
