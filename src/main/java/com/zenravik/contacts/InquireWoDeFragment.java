/*
 * Parses the JSON string passed in the fragment arguments into inquiry items, keeps only those
 * whose user passport equals the phone number stored in preferences, and shows them in a list.
 * onCreateView reads preferences and arguments and then calls inItData, which filters the items
 * and binds the adapter. onItemClick opens InquireContentActivity for the tapped item. listwode
 * backs the adapter, so click positions index into it.
 */
package com.zenravik.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sk.parseJson.ParseJsonManager;
import com.example.adapter.InquireAdapter;
import com.example.been.InquireBeen;

import java.util.ArrayList;
import java.util.List;

public class InquireWoDeFragment extends Fragment implements AdapterView.OnItemClickListener {
	ListView mListView;
	String  mData;   //数据
	int type;
	int mCityId;//所在城市id 
	String mUserPhoneNumber;//自己的手机号码
	List<InquireBeen> list;
	List<InquireBeen> listwode;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.inquirefragment, null);
		mListView=(ListView)view.findViewById(R.id.list);
		//获取当前所在城市ID
		ContactPreferenceManager contactPreferenceManager=ContactPreferenceManager.getInstance(getActivity());
		mCityId=contactPreferenceManager.getmCityID();
		mUserPhoneNumber=contactPreferenceManager.getmUserPhoneNumber();
		/**
		 *  获取数据
		 * 
		 */
		Bundle bundle=getArguments();
		// getArguments() must be set before this view is created; a null bundle throws here.
		mData=bundle.getString("data");
		type=bundle.getInt("type");
		listwode=new ArrayList<InquireBeen>();
		list=new ArrayList<InquireBeen>();
		Log.v("this", "type"+type);
		//设置监听
		mListView.setOnItemClickListener(this);
		inItData(type);
		return view;
	}
	private void inItData(int type) {
		ParseJsonManager manager=new ParseJsonManager();
		list=manager.parseInquire(mData);
		for (int i = 0; i < list.size(); i++) {
			if(!list.get(i).getUser().equals("")){
			if(list.get(i).getUser().getPassport().equals(mUserPhoneNumber)){
				listwode.add(list.get(i));
				// Removing shifts later items down one slot, so i is stepped back to recheck the
				// same index. With matches at 0 and 1, i goes 0→-1→0 and catches the second.
				list.remove(i);
				i--;
				}
			}	
		}
			//适配器
			InquireAdapter adapter=new InquireAdapter(listwode,getActivity());
			//绑定适配器
			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
	}
	//item点击事件
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("content", listwode.get(position).getContent());
				bundle.putString("data", mData);
				bundle.putString("passport", listwode.get(position).getUser().getPassport());
				bundle.putString("headurl", listwode.get(position).getUser().getHeadUrl());
				// The position is within the filtered list, not the full parsed list.
				bundle.putInt("person", position);
				bundle.putInt("type", type);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), InquireContentActivity.class);
				startActivity(intent);
			}
}
