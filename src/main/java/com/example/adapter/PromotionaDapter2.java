package com.example.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.CommonClass.AboutImage;
import com.example.been.PromotionBeen;
import com.example.widget.FilletImageview;
import com.zenravik.contacts.R;

import java.util.List;

public class PromotionaDapter2 extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<PromotionBeen> list;
	private Context mContext;
	private Handler handler = new Handler();
	

	public PromotionaDapter2(Context context){
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	
	public PromotionaDapter2(Context context, List<PromotionBeen> list){
		this.mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
	}
	
	public void setData(List<PromotionBeen> list){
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
			holder = new ViewHolder();
			holder.image = (FilletImageview) view.findViewById(R.id.usericon);
			holder.fixName = (TextView) view.findViewById(R.id.user1);
			holder.fixAddress = (TextView) view.findViewById(R.id.user2);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		
		if(list.get(positon).getHead_image().equals("")){
			 Toast.makeText(mContext, "头像地址为空"+positon, Toast.LENGTH_SHORT).show();
			holder.image.setImageResource(R.drawable.textviewpager);
		}else{
			
			holder.image.setTag(list.get(positon).getHead_image());
			AboutImage about = new AboutImage("prom_"+list.get(positon).getId(), list.get(positon).getHead_image(), mContext, handler, holder.image);
			about.saveOrFindBitmap();
		}
		
		String name = list.get(positon).getName();
		String addr = list.get(positon).getDetail();
		
		holder.fixAddress.setText(addr);
		holder.fixName.setText(name);
		
		return view;
	}
	
	class ViewHolder{
		FilletImageview image;
		TextView fixName;
		TextView fixAddress;
		
		
	}
	

}
