/*
 * Lists the numbers offered by the call dialog, one call_dialog_list_item_btn row per array
 * element. getItem returns the number string itself, so a click handler can cast it straight to
 * String.
 */
package com.sk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenravik.contacts.R;

/**
 * 拨打电话对话框里的号码列表，第 position 行就是第 position 个号码
 */
public class DialogAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private String[] nums;

	public DialogAdapter(Context mContext, String[] nums) {
		this.mContext = mContext;
		this.nums = nums;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * An empty array gives an empty list; a null array throws here.
	 */
	public int getCount() {
		return nums.length;
	}

	public Object getItem(int position) {
		return nums[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.call_dialog_list_item_btn, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Recycled rows are overwritten with this index's number, so no old number lingers.
		holder.num.setText(nums[position]);
		return view;
	}

	class ViewHolder {
		TextView num;

		public ViewHolder(View view) {
			num = (TextView) view.findViewById(R.id.item_btn);
		}
	}
}
