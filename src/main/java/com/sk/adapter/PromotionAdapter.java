/*
 * Shows promotion rows with a head image, a name and detail text in the car_details_listview
 * layout. The one-argument constructor leaves the list null, so setData must run before the
 * adapter is attached, or getCount throws. Images are cached by AboutImage under prom_ plus the
 * promotion id. Each image view is tagged with its URL so a recycled row ignores a stale download.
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

import com.sk.Been.PromotionInfo;
import com.sk.http.AboutImage;
import com.zenravik.contacts.R;

import java.util.List;

public class PromotionAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	/**
	 * Stays null until setData or the two-argument constructor supplies a list.
	 */
	private List<PromotionInfo> list;
	private Context mContext;
	/**
	 * Bound to the constructing thread's looper; AboutImage posts finished bitmaps through it.
	 */
	private Handler handler = new Handler();
	

	public PromotionAdapter(Context context){
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	
	public PromotionAdapter(Context context, List<PromotionInfo> list){
		this.mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
	}
	
	public void setData(List<PromotionInfo> list){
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
			view = inflater.inflate(R.layout.car_details_listview, null);
			// The holder is filled inline rather than in a constructor and kept in the tag, so
			// later calls reuse the found views.
			holder = new ViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.car_details_listview_avatar);
			holder.fixName = (TextView) view.findViewById(R.id.car_details_listview_company_name);
			holder.fixAddress = (TextView) view.findViewById(R.id.car_details_listview_company_info);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		
		// An empty head image shows the default picture and clears the tag; a null value would
		// throw on equals.
		if(list.get(positon).getHead_image().equals("")){
			holder.image.setTag(null);
			holder.image.setImageResource(R.drawable.default_pic);
		}else{
			
			holder.image.setTag(list.get(positon).getHead_image());
			// The cache name uses the id, so a cached file wins over a changed URL for the same
			// promotion.
			AboutImage about = new AboutImage("prom_"+list.get(positon).getId(), list.get(positon).getHead_image(), mContext, handler, holder.image);
			about.saveOrFindBitmap();
		}
		
		String name = list.get(positon).getName();
		// The detail text fills the view named for the address.
		String addr = list.get(positon).getDetail();
		
		holder.fixAddress.setText(addr);
		holder.fixName.setText(name);
		
		return view;
	}
	
	class ViewHolder{
		ImageView image;
		TextView fixName;
		TextView fixAddress;
		
		
	}
	

}
