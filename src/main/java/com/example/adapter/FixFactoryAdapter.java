/*
 * Binds a list of FixFactoryInfo records to rows of the userlist layout for an Android list view,
 * showing each record's image, title and address. Rows are recycled through a ViewHolder stored as
 * the view's tag, so the findViewById lookups run only when a row is first inflated. A row whose
 * image string is non-empty hands the loading to AboutImage, along with the shared Handler. Every
 * other row shows the bundled default picture.
 */
package com.example.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.http.AboutImage;
import com.sk.Been.FixFactoryInfo;
import com.zenravik.contacts.R;

import java.util.List;

public class FixFactoryAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<FixFactoryInfo> list;
	private Context mContext;
	private Handler handler = new Handler();
	

	/**
	 * Leaves list null, so setData must be called before the adapter is used; otherwise getCount
	 * throws a NullPointerException.
	 */
	public FixFactoryAdapter(Context context){
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	
	public FixFactoryAdapter(Context context, List<FixFactoryInfo> list){
		this.mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
	}
	
	public void setData(List<FixFactoryInfo> list){
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int positon, View view, ViewGroup parent) {
		ViewHolder holder;
		
		if(view == null){
			view = inflater.inflate(R.layout.userlist, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		// The else branch also resets a recycled row that still holds an earlier picture.
		// getImage() must not return null here.
		if(!list.get(positon).getImage().equals("")){
			holder.image.setTag(list.get(positon).getImage());
			// The key is "fix_" plus the record id, so a record with id 7 uses "fix_7".
			AboutImage about = new AboutImage("fix_"+list.get(positon).getId(), list.get(positon).getImage(), mContext, handler, holder.image);
			about.saveOrFindBitmap();
		}else{
			
			holder.image.setImageResource(R.drawable.default_pic);
		}
			
		String name = list.get(positon).getTitle();
		String addr = list.get(positon).getAddress();
		
		holder.fixAddress.setText(addr);
		holder.fixName.setText(name);
		
		return view;
	}
	
	class ViewHolder{
		ImageView image;
		TextView fixName;
		TextView fixAddress;
		
		public ViewHolder(View v){
			image = (ImageView) v.findViewById(R.id.usericon);
			fixName = (TextView) v.findViewById(R.id.user1);
			fixAddress = (TextView) v.findViewById(R.id.user2);
		}
	}
	

}
