/*
 * Shows a grid of brands fetched over HTTP for the city and menu given by the launching intent,
 * and opens a company list for the tapped brand. onCreate reads the extras, then initView starts a
 * GetJsonHttp request that reports back through the handler. The handler parses the JSON into
 * BrandInfo items and sets a BrandAdapter on the grid. The back image closes the activity.
 */
package com.sk.left.menu.activiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenravik.contacts.R;
import com.sk.Been.BrandInfo;
import com.sk.adapter.BrandAdapter;
import com.sk.car_datails.CompanyList_Activity;
import com.sk.http.GetJsonHttp;
import com.sk.parseJson.ParseJsonManager;

import java.util.List;

public class VulnerableActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {

	//全局变量
	
	private String url = "http://api.example/RiverService/mobileUser/brand/v3/list"; /*客户端请求数据的URL*/
	private ImageView mBack;
	private TextView mTitle;
	private GridView mGrid;
	private GetJsonHttp http; /*http请求*/
	BrandInfo item;
	private ParseJsonManager mamager;/*解析数据管理*/
	private BrandAdapter adapter;
	String name ;
	int brandid;
	private int cityid;
	private int menuId;
	private int userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parts_brands_list); /*给当前的activity绑定布局*/
		Intent intent = getIntent();
		// The launching intent must carry an extras bundle; any of the three keys that is missing
		// reads as 0.
		cityid = intent.getExtras().getInt("cityId");
		menuId = intent.getExtras().getInt("menuId");
		userId = intent.getExtras().getInt("userId");
		initView();
		initEvent();
	}

	private void initEvent() {
		mBack.setOnClickListener(this);
		mGrid.setOnItemClickListener(this);
	}

	private void initView(){

		mBack = (ImageView) findViewById(R.id.title_no_redact_back);
		mTitle = (TextView) findViewById(R.id.title_no_redact_title);
		mGrid = (GridView) findViewById(R.id.part_to_brands_gridView);
		mTitle.setText("单项易损");
		
		// For example, cityid 3 and menuId 7 give ".../list?cityid=3&menuid=7".
		url = url + "?cityid=" + cityid+"&menuid="+menuId; 
		http = new GetJsonHttp(url, handler, VulnerableActivity.this);
		http.start(); 
		// Resets the base URL so that building it again appends only one query string.
		url = "http://api.example/RiverService/mobileUser/brand/v3/list";/*客户端请求数据的URL*/

		
		
	}
	/**
	 * 品牌车型的item点击事件监听
	 */

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		/**
		 * 获取品牌的名字，然后跳转到另一个activity
		 */
		adapter = (BrandAdapter) adapterView.getAdapter();
	    // Taken from the grid's own adapter, which is the one set in initGrid, so the position
	    // matches the list that was parsed.
	    item = (BrandInfo) adapter.getItem(position);
		name = item.getName();
		brandid = item.getId();
		Intent intent = new Intent(this, CompanyList_Activity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("userId", userId);
		bundle.putInt("id", brandid);
		bundle.putString("name", name);
		intent.putExtras(bundle);
		startActivity(intent);

	}
	@Override
	public void onClick(View v) {
		// Only mBack is registered with this listener, so every click here closes the screen.
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		
	}


	/**
	 * 在主线程接收json数据，解析后填充网格。
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The fetch thread is expected to store the response body under the key "json".
			String json = msg.getData().getString("json");/*获得json数据*/

			initGrid(json);

		}

		private void initGrid(String json) {
			mamager = new ParseJsonManager();
			List<BrandInfo> partData;
			partData = mamager.parseBrandFromMenu(json);
			adapter = new BrandAdapter(partData, (VulnerableActivity.this) );
			mGrid.setAdapter(adapter);
			
		}
	};
}
