/*
 * Shows a paged list of customer-service entries for a city, fetched as JSON, and opens a detail
 * screen for a tapped entry. onCreate reads the city and user ids from the intent, builds the
 * page-1 request and starts it; firstPageHandler turns the reply's "rows" array into the list and
 * creates the adapter. Scrolling to the end requests the next page through handler, which appends
 * rows to the shared data list. page, loadfinish and the loading footer together keep only one
 * next-page load running at a time. The title-bar button opens the service screen with the same
 * ids.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sk.Been.SKPblInfo;
import com.sk.adapter.SKPAdpter;
import com.sk.http.GetJsonHttp;
import com.sk.server.SKServerActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服服务列表
 */
public class ServerActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
	private TextView mTitle;
	private ImageView mBack;
	private ListView mList;
	private View mLoading;
	private ImageView server;
	private int Cityid;
	private int mMyId; 
	
	/**
	 * Base list address without a query; onScroll appends a query to it for one request and then
	 * restores it.
	 */
	private String url="http://203.0.113.10/RiverService/mobileUser/advertising/list/json";
	private int page = 1;
	private int rows =10;
	private int type=1;
	private SKPAdpter adapter;
	/**
	 * True when no next-page load is running; onScroll clears it before requesting and handler
	 * sets it again when the reply arrives.
	 */
	private boolean loadfinish=true;
	private List<SKPblInfo> data = new ArrayList<SKPblInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		//获取id
		Intent intent = getIntent();
		// The intent must carry extras with "cityId" and "id"; with no extras, getExtras() returns
		// null and this line throws.
		Cityid = intent.getExtras().getInt("cityId");
		mMyId = intent.getExtras().getInt("id");
		initView(url+"?page="+page+"&rows="+rows+"&type="+type+"&cityid="+Cityid);
		initEvent();
	}
	
	private void initEvent() {
		mBack.setOnClickListener(this);
		mList.setOnItemClickListener(this);
		mList.setOnScrollListener(this);
		server.setOnClickListener(this);
	}
	
	private void initView(String url2) {
		mBack=(ImageView) findViewById(R.id.title_no_redact_back);
		mTitle=(TextView) findViewById(R.id.title_no_redact_title);
		mList=(ListView) findViewById(R.id.news_list);
		// Inflated once and reused: it is added as a list footer while a page loads and removed
		// when the reply arrives.
		mLoading = getLayoutInflater().inflate(R.layout.loading, null);
		server=(ImageView) findViewById(R.id.title_no_redact_redact);
		server.setImageResource(R.drawable.personal_data);
		((TextView) findViewById(R.id.title_no_redact_redact_word)).setText("客服");
		mTitle.setText("安达客服");
		// 搭建连接
		GetJsonHttp newsHttp = new GetJsonHttp(url2,firstPageHandler,this);
		newsHttp.start();
	}
	/**
		 * 点击列表事件
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(this,NewsDetailsActicvity.class);
			// 自定义监听处理事件
			SKPAdpter listAdapter = null;
			ListView listView = (ListView) parent;
			// Adding a footer makes ListView wrap the adapter in a HeaderViewListAdapter, so the
			// SKPAdpter is unwrapped here; no header views are added, so position indexes the
			// wrapped adapter directly.
			if (listView.getAdapter() instanceof HeaderViewListAdapter) {
				HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) listView.getAdapter();
				listAdapter = (SKPAdpter) headerViewListAdapter.getWrappedAdapter();
			} else {
				listAdapter = (SKPAdpter) listView.getAdapter();
			}
			SKPblInfo	mNewsInfo = (SKPblInfo) listAdapter.getItem(position);
			int ItemId = mNewsInfo.getId();
			intent.putExtra("id", ItemId);
			intent.putExtra("tag", "ads");
			startActivity(intent);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_no_redact_back:
				finish();
				break;
			case R.id.title_no_redact_redact:
				//跳转到客服页面
				Intent intent = new Intent(this,SKServerActivity.class);
				Bundle bundle =new Bundle();
				bundle.putInt("cityId", Cityid);
				bundle.putInt("id", mMyId);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			//得到当前能看到的最后一个item
			int lastItemid = mList.getLastVisiblePosition();
			// Example with rows 10: after page 1 returns 10 items, the last visible index 9 plus 1
			// equals 10, and 10 >= 1*10 starts page 2; a page returning only 5 gives 15 < 20, so
			// loading stops. Before any adapter exists, -1 + 1 == 0 but 0 >= 10 fails, so nothing
			// loads early.
			if (lastItemid + 1 == totalItemCount) {//只要判断是否到了最后就ok
				if (totalItemCount >= page * rows && loadfinish) {
					loadfinish = false;
					// The false argument makes the footer unselectable, so taps on the loading row
					// are not passed to onItemClick.
					mList.addFooterView(mLoading, null, false);
					page++;
					//加载更多
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The query is appended to the base url field and the field is
								// reset right after the request object is built, so queries do not
								// pile up across pages.
								url+="?page="+page+"&rows="+rows+"&type="+type+"&cityid="+Cityid;
								GetJsonHttp newsHttp = new GetJsonHttp(url, handler,ServerActivity.this);
								newsHttp.start();
								url="http://203.0.113.10/RiverService/mobileUser/advertising/list/json";
						}
					}).start();
					}
				}
		}
		
		/**
		 * Only messages with what 0 are handled. Each page's rows are appended to data, and the
		 * footer is removed and loadfinish reset so the next scroll to the end can load again.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					String json = msg.getData().getString("json");
					try {	
						String data_json = new JSONObject(json).getString("rows");
						// An empty array means there are no more rows: a toast is shown and the
						// footer removed, but page has already been incremented.
						if (!data_json.equals("[]")) {
							Gson gson = new Gson();
							List<SKPblInfo> addData = new ArrayList<SKPblInfo>();
							Type type = new TypeToken<ArrayList<SKPblInfo>>() {}.getType();
							addData = gson.fromJson(data_json, type);
							data.addAll(addData);
							adapter.notifyDataSetChanged();
							if (mList.getFooterViewsCount() > 0) {
								mList.removeFooterView(mLoading);
								loadfinish = true;
							}
						} else {
							Toast.makeText(ServerActivity.this, "没有更多的消息了哦！", Toast.LENGTH_SHORT).show();
							mList.removeFooterView(mLoading);
							loadfinish = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			};
		};
		
		/**
		 * Replaces data with the parsed first page and builds a new adapter on it; an empty "rows"
		 * array still creates an empty adapter, and only an empty string skips this step.
		 */
		private Handler firstPageHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				String json = msg.getData().getString("json");
				try {
					// 得到数据请求
					String data_json = new JSONObject(json).getString("rows");
					if (!data_json.equals("")) {
						// json转list
						Gson gson = new Gson();
						data = new ArrayList<SKPblInfo>();
						// gson反射方法 将data_json转换为对应的实体类
						Type type = new TypeToken<ArrayList<SKPblInfo>>() {
						}.getType();
						data = gson.fromJson(data_json, type);
						adapter =new SKPAdpter(data, ServerActivity.this);
						mList.setAdapter(adapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		/**
		 * Scroll state changes are ignored; all paging decisions happen in onScroll.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
}
