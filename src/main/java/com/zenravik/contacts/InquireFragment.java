/*
 * Shows a paged list of inquiries for one tab, chosen by the "type" argument, and loads further
 * pages when LoadListView calls onLoad. onCreateView reads the city id, phone and user id from
 * ContactPreferenceManager, then requests the first page. Each request posts to the list URL and
 * advances page; handler appends the parsed rows to listdai and rebuilds the adapter. Tapping a
 * row opens InquireContentActivity with that row's id and this tab's type.
 */
package com.zenravik.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sk.parseJson.ParseJsonManager;
import com.example.adapter.InquireAdapter;
import com.example.been.InquireBeen;
import com.sk.http.PostJsonHttp;
import com.example.widget.LoadListView;

import java.util.ArrayList;
import java.util.List;

public class InquireFragment extends Fragment implements AdapterView.OnItemClickListener,LoadListView.ILoadListener{
	String URl = "http://api.example/RiverService/mobileUser/inquiryprice/list";
	LoadListView mListView;

	String mUserPhoneNumber;
	int mCityId;
	int myId;
	int type;
	
	/**
	 * Next page to request; it is advanced as soon as a request starts, before any response.
	 */
	int page = 1;
	
	/**
	 * Every row loaded so far; list positions index into it.
	 */
	List<InquireBeen> listdai;
	
	String mData;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.loadlist, null);
		mListView = (LoadListView)view.findViewById(R.id.list);
		mListView.setInterface(this);
		
		ContactPreferenceManager contactPreferenceManager = ContactPreferenceManager.getInstance(getActivity());
		mCityId = contactPreferenceManager.getmCityID();
		mUserPhoneNumber = contactPreferenceManager.getmUserPhoneNumber();
		myId = contactPreferenceManager.getmUserid();
		
		
		
		Bundle bundle = getArguments();
		// The arguments must exist, and InquireActivity sets them before adding this fragment.
		type = bundle.getInt("type");
		
		listdai = new ArrayList<InquireBeen>();
		
		mListView.setOnItemClickListener(this);

		inItData(type);
		return view;
	}
	
	/**
	 * Types other than 0, 1 and 2 load nothing.
	 */
	private void inItData(int type) {
		if (type == 0) {
			httpGetData(type);
		}else if (type == 1) {
			httpGetData(type);
		}else if (type == 2) {
			httpGetData(type);
		}
		

		
	}
	private void httpGetData(int type) {
		// type 2 lists the current user's own posts; other types filter by status
		if (type == 2) {
			String content = "cityid="+mCityId+"&userid="+myId+"&page="+page+"&rows=20";
			Log.v("this", "内容"+content);
			PostJsonHttp http = new PostJsonHttp(URl, handler, content, getActivity());
			http.start();
		}else {
			// Example: type 1 in city 5 on page 1 sends
			// "cityid=5&userid=&status=1&page=1&rows=20".
			String content = "cityid="+mCityId+"&userid="+""+"&status="+type+"&page="+page+"&rows=20";
			Log.v("this", "内容"+content);
			PostJsonHttp http = new PostJsonHttp(URl, handler, content, getActivity());
			http.start();
		}
		page++;
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				
				mData = msg.getData().getString("json");
				
				ParseJsonManager manager = new ParseJsonManager();
				
				List<InquireBeen> list = manager.parseInquire(mData);
				
				// An empty page still reaches loadComplete below, so the footer stops loading.
				if (list.size() == 0) {
					Toast.makeText(getActivity(), "已经是最底部！",
							Toast.LENGTH_SHORT).show();
				}
				
				// Index of the last old row, taken before the append. Example: with 20 rows, lastN
				// is 19 and the list stays there after the next 20 arrive. page is already
				// advanced when a response arrives, so the first load also takes this branch, with
				// lastN at -1.
				int lastN = listdai.size()-1;
				listdai.addAll(list);
				
				mListView.loadComplete();
				InquireAdapter adapter = new InquireAdapter(listdai, getActivity());
				mListView.setAdapter(adapter);
				if (page > 1) {
					mListView.setSelection(lastN);
				} else {
					mListView.setSelection(0);
				}
			}
		}
		};

	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("messageid", listdai.get(position).getId());
		bundle.putInt("type", type);
		intent.putExtras(bundle);
		intent.setClass(getActivity(), InquireContentActivity.class);
		startActivity(intent);
		
		// Finishes the host for type 0; InquireContentActivity recreates it on back.
		if (type == 0) {
			getActivity().finish();
		}
		
	}
	@Override
	public void onLoad() {
		httpGetData(type);
	}
	

}
