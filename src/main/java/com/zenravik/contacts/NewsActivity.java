/*
 * Shows a paged list of news items and opens a details screen for a tapped item. The first page is
 * fetched at creation through firstPageHandler, which builds the adapter over data. Later pages
 * are requested when the list is scrolled to its last row, and handler appends them and removes
 * the loading footer. loadfinish allows only one pending page request at a time and stays false
 * once a page comes back empty.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.Been.NewsInfo;
import com.sk.adapter.NewsAdpter;
import com.sk.http.GetJsonHttp;
import com.sk.parseJson.ParseJsonManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻页面
 */
public class NewsActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener{

	private ImageView mBack;
	private TextView mTitle;
	private ListView mList;
	private List<NewsInfo> data = new ArrayList<NewsInfo>();
	private NewsAdpter adapter;
	/**
	 * Base address without a query; the first request uses it bare, and later requests append page
	 * and row parameters and then restore it.
	 */
	private String url = "http://news-service.example/RiverService/mobileUser/news/v3/list";
	/**
	 * Starts at 1 for the first fetch and is incremented before each further request, so the first
	 * scroll load asks for page 2.
	 */
	private int page = 1;
	/**
	 * True when no page request is pending and more pages may exist.
	 */
	private boolean loadfinish = true;
	private View mLoading;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		initView();
		initEvent();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.title_no_redact_back);
		mTitle = (TextView) findViewById(R.id.title_no_redact_title);
		mList = (ListView) findViewById(R.id.news_list);
		// Inflated once and reused as the list footer while a page loads.
		mLoading = getLayoutInflater().inflate(R.layout.loading, null);
		mTitle.setText("新闻列表");
		
		GetJsonHttp http = new GetJsonHttp(url, firstPageHandler, NewsActivity.this);
		http.start();
	}
	
	private void initEvent() {
		mBack.setOnClickListener(this);
		mList.setOnItemClickListener(this);
		mList.setOnScrollListener(this);
	}
	private Handler firstPageHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
		String json = msg.getData().getString("json");
		ParseJsonManager jsonManager = new ParseJsonManager();
		// The adapter holds this same list, so the later addAll in handler shows up after
		// notifyDataSetChanged; handler needs this adapter to exist first.
		data = jsonManager.parseNews(json);
		adapter = new NewsAdpter(data, NewsActivity.this);
		mList.setAdapter(adapter);
			
		};
	};
	
	@Override
	public void onClick(View v) {
		finish();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				String json = bundle.getString("json");
				ParseJsonManager jsonManager = new ParseJsonManager();
				List<NewsInfo> addData = jsonManager.parseNews(json);
				data.addAll(addData);
				adapter.notifyDataSetChanged();
				if(mList.getFooterViewsCount()>0){
					mList.removeFooterView(mLoading);
				}
				// A page of 10 items sets true and allows the next load; an empty page sets false,
				// and nothing sets it back.
				loadfinish = addData.size() > 0; // 没有更多新闻时不再加载
				break;

			default:
				break;
			}
		}
		
	};
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int lastItemid = mList.getLastVisiblePosition(); // 获取可见的最后一个列表项位置
		// Example: with 10 rows and the last visible position at 9, 9 + 1 == 10 triggers a load;
		// totalItemCount > 0 keeps an empty list from triggering one.
		if(lastItemid+1 ==totalItemCount && totalItemCount>0){
			if(loadfinish){
				loadfinish = false;
				mList.addFooterView(mLoading, null, false);
				page++;
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// For page 2 the request becomes the base address plus "?page=2&row=10".
						url += "?page="+page+"&row="+10;
						GetJsonHttp http = new GetJsonHttp(url, handler, NewsActivity.this);
						http.start();
						url = "http://news-service.example/RiverService/mobileUser/news/v3/list";
					}
				}).start();
				
			}
			
		}
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, NewsDetailsActicvity.class);
        ListView listView = (ListView) parent;  
        NewsAdpter adapter;
        // Once a footer has been added, the list's adapter can be a HeaderViewListAdapter wrapping
        // NewsAdpter, so it is unwrapped before getItem.
        if (listView.getAdapter() instanceof HeaderViewListAdapter) {  
               HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) listView  
                              .getAdapter();  
               adapter = (NewsAdpter) headerViewListAdapter.getWrappedAdapter();  
        } else {  
               adapter = (NewsAdpter) listView.getAdapter();  
        }  
	    NewsInfo News = (NewsInfo) adapter.getItem(position);//得到自己点击的listview item  
	    // The details screen gets the item's id plus tag "news".
	    int ItemId = News.getId();
	    intent.putExtra("id", ItemId);
	    intent.putExtra("tag", "news");
	    startActivity(intent);
	}
	
}
