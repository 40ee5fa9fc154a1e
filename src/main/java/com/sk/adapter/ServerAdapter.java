/*
 * Shows each ServerInfo as a messag_list row with a name, a company line and an avatar, reusing
 * recycled rows through a viewHolder tag. Avatars load through AboutImage from the service base
 * URL plus the stored head path.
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

import com.sk.Been.ServerInfo;
import com.sk.http.AboutImage;
import com.zenravik.contacts.R;

import java.util.List;

public class ServerAdapter extends BaseAdapter {
	private List<ServerInfo> data;
	private Context mContext;
	private LayoutInflater inflater ;
	private Handler handler = new Handler();
	

	/**
	 * Unlike the other adapters, this one takes the list before the context. The list is kept by
	 * reference.
	 */
	public ServerAdapter(List<ServerInfo> data,Context context) {
		this.data = data;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		viewHolder holder;
        if(view == null)
        {
        	view = inflater.inflate(R.layout.messag_list, null);
        	holder = new viewHolder(view);
        	view.setTag(holder);
        	
        }else {
        	holder = (viewHolder) view.getTag();
		}
        ServerInfo info = data.get(position);
        // An empty name falls back to the fixed label, so the name view is never blank. A null
        // from any of these getters throws NullPointerException.
        if (info.getName().equals("")) {
        	holder.mName.setText("客服");
		} else {
			holder.mName.setText(info.getName());
		}
        
        // The empty case still sets the text explicitly, so a recycled row drops the previous
        // company name.
        if (info.getCompanyname().equals("")) {
        	holder.mSevercontent.setText("");
		}else {
			holder.mSevercontent.setText(info.getCompanyname());
		}
		
        if(!info.getHeadurl().equals("")){
        	String image = info.getHeadurl();
			String URL = "http://app-server.example/RiverService/" + image;
			// The full URL is stored as the icon's tag before loading, and the name passed to
			// AboutImage is "icon_" plus the server id.
			holder.mIcon.setTag(URL);
			AboutImage about = new AboutImage("icon_" + info.getId(), URL, mContext, handler, holder.mIcon);
			about.saveOrFindBitmap();//查找
        }else{
        	// 复用的行：不留上一个客服的头像
        	holder.mIcon.setTag(null);
        	holder.mIcon.setImageDrawable(null);
        }
		return view;
	}
	
	private class viewHolder
	{
		ImageView mIcon;
		TextView mName;
		TextView mSevercontent;
		
	    public viewHolder(View view)
	    {
	    	mIcon = (ImageView) view.findViewById(R.id.message_iocn);
	    	mName = (TextView) view.findViewById(R.id.message_listname);
	    	mSevercontent = (TextView) view.findViewById(R.id.message_listcountent);
	    }
	}

}
