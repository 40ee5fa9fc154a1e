/*
 * Binds a list of FixFactoryInfo entries to rows inflated from fix_item, showing each entry's
 * title, address and an icon. Rows are reused through a ViewHolder kept in the view's tag. An
 * entry with a non-empty image URL hands loading to AboutImage, passing the row's ImageView and
 * the adapter's Handler. An entry with an empty URL shows a default picture.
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
import com.sk.Been.FixFactoryInfo;
import com.sk.http.AboutImage;

import java.util.List;

public class FixFactoryAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<FixFactoryInfo> list;
	/**
	 * Created with the adapter, so it is bound to the Looper of the thread that constructs it;
	 * every AboutImage shares this one Handler.
	 */
	private Handler handler = new Handler();

	public FixFactoryAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	public FixFactoryAdapter(Context mContext, List<FixFactoryInfo> list) {
		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Only replaces the backing list; rows change once notifyDataSetChanged is called.
	 */
	public void setData(List<FixFactoryInfo> data) {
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

	public View getView(int positon, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.fix_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The cache key joins "fix_" with the entry id, so id 7 gives "fix_7".
		if (!list.get(positon).getImage().equals("")) {
			// The URL is stored as the ImageView's tag before loading starts, so a recycled view
			// carries the URL it was last bound to.
			holder.image.setTag(list.get(positon).getImage());
			AboutImage about = new AboutImage("fix_"
					+ list.get(positon).getId(), list.get(positon).getImage(),
					mContext, handler, holder.image);
			about.saveOrFindBitmap();
		} else {
			// Reset explicitly because a recycled view may still hold another entry's bitmap.
			holder.image.setImageResource(R.drawable.default_pic);
		}
		String name = list.get(positon).getTitle();
		String addr = list.get(positon).getAddress();
		holder.fixAddress.setText(addr);
		holder.fixName.setText(name);
		return view;
	}

	class ViewHolder {
		ImageView image;
		TextView fixName;
		TextView fixAddress;

		public ViewHolder(View view) {
			image = (ImageView) view.findViewById(R.id.fix_icon);
			fixName = (TextView) view.findViewById(R.id.fix_name);
			fixAddress = (TextView) view.findViewById(R.id.fix_addr);
		}
	}
}
