/*
 * Shows one label/value row per entry of a label array, filling the values from a single
 * VinResultInfo. The row position picks which getter supplies the value, so the label array must
 * be ordered to match the switch in getView.
 */
package com.sk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenravik.contacts.R;
import com.sk.Been.VinResultInfo;

public class VinAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private VinResultInfo info;
	/**
	 * Labels for the rows. Its length sets the row count, and its order must follow the getters in
	 * getView.
	 */
	private String[] name;

	/**
	 * info is read on every bind, so it must be non-null whenever name has entries.
	 */
	public VinAdapter(Context mContext, String[] name, VinResultInfo info) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.info = info;
		this.name = name;
	}

	public int getCount() {
		return name.length;
	}

	/**
	 * Rows map to no item object: getItem returns null and getItemId returns 0 for every position.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.vindetail, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The label comes straight from the array and the value is chosen by position below; for
		// example, position 3 shows info.getXSMC() beside name[3].
		holder.mName.setText(name[position]);

		// Positions 0 to 30 each map to one getter, so a label array of 31 entries covers them
		// all.
		switch (position) {
		case 0:
			holder.mContent.setText(info.getCJ());
			break;
		case 1:
			holder.mContent.setText(info.getCXI());
			break;
		case 2:
			holder.mContent.setText(info.getCX());
			break;
		case 3:
			holder.mContent.setText(info.getXSMC());
			break;
		case 4:
			holder.mContent.setText(info.getNK());
			break;
		case 5:
			holder.mContent.setText(info.getPFBZ());
			break;
		case 6:
			holder.mContent.setText(info.getCLLX());
			break;
		case 7:
			holder.mContent.setText(info.getSSNF());
			break;
		case 8:
			holder.mContent.setText(info.getSSYF());
			break;
		case 9:
			holder.mContent.setText(info.getSCNF());
			break;
		case 10:
			holder.mContent.setText(info.getTCNF());
			break;
		case 11:
			holder.mContent.setText(info.getSCZT());
			break;
		case 12:
			holder.mContent.setText(info.getGCHZJK());
			break;
		case 13:
			holder.mContent.setText(info.getPL());
			break;
		case 14:
			holder.mContent.setText(info.getJQXS());
			break;
		case 15:
			holder.mContent.setText(info.getRYBH());
			break;
		case 16:
			holder.mContent.setText(info.getQGXS());
			break;
		case 17:
			holder.mContent.setText(info.getQGS());
			break;
		case 18:
			holder.mContent.setText(info.getMGQMS());
			break;
		case 19:
			holder.mContent.setText(info.getBSQMS());
			break;
		case 20:
			holder.mContent.setText(info.getDWS());
			break;
		case 21:
			holder.mContent.setText(info.getQZDLX());
			break;
		case 22:
			holder.mContent.setText(info.getHZDLX());
			break;
		case 23:
			holder.mContent.setText(info.getZLLX());
			break;
		case 24:
			holder.mContent.setText(info.getCMS());
			break;
		case 25:
			holder.mContent.setText(info.getDDTC());
			break;
		case 26:
			holder.mContent.setText(info.getQJTC());
			break;
		case 27:
			holder.mContent.setText(info.getSQDD());
			break;
		case 28:
			holder.mContent.setText(info.getQWD());
			break;
		case 29:
			holder.mContent.setText(info.getHYS());
			break;
		case 30:
			holder.mContent.setText(info.getZDKT());
			break;
		// Any position past 30 writes no value, leaving the content text as the inflated or
		// recycled row had it.
		default:
			break;
		}
		return view;
	}

	/**
	 * Holds the label and value views, looked up once per inflated row.
	 */
	class ViewHolder {
		TextView mName;
		TextView mContent;

		public ViewHolder(View view) {
			mName = (TextView) view.findViewById(R.id.vindetail_name);
			mContent = (TextView) view.findViewById(R.id.vindetail_content);
		}
	}

}
