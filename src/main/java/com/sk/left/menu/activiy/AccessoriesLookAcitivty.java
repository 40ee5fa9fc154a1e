/*
 * Shows a grid of models fetched as JSON when the screen opens, and opens the part search screen
 * for the tapped entry. onCreate starts the request, then looks up the views and sets the
 * listeners. The handler parses the reply into the data list, wraps it in an adapter and sets it
 * on the grid. Tapping an entry passes its id and name to the next screen, and the back icon
 * closes this one.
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
import com.sk.Been.PartsToBrandsInfo;
import com.sk.adapter.PartsToBrandsAdapter;
import com.sk.http.GetJsonHttp;
import com.sk.parseJson.ParseJsonManager;

import java.util.List;

/*
 * 查询零件主页面（车型列表）
 */
public class AccessoriesLookAcitivty extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private String url = "http://203.0.113.10/RiverService/mobileUser/info_library/list";
	private GetJsonHttp http;
	private TextView mTitle;
	private ImageView mBack;
	private String json;
	private ParseJsonManager manager;
	private List<PartsToBrandsInfo> data;
	private PartsToBrandsAdapter adapter;
	private GridView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parts_brands_list);
		http = new GetJsonHttp(url, handler, this);
		http.start();
		intiView();
		initEvent();
	}

	private void initEvent() {
		mBack.setOnClickListener(this);
		list.setOnItemClickListener(this);
	}

	private void intiView() {
		mBack = (ImageView) findViewById(R.id.title_no_redact_back);
		mTitle = (TextView) findViewById(R.id.title_no_redact_title);
		list = (GridView) findViewById(R.id.part_to_brands_gridView);
		mTitle.setText("车型列表");
	}

	/**
	 * Created as a field while the activity is constructed, so it already exists when onCreate
	 * passes it to the request. It is bound to the looper of the constructing thread, so queued
	 * replies are handled only after onCreate has looked up the grid.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			json = bundle.getString("json");
			initGridView(json);
		};

		private void initGridView(String json) {
			manager = new ParseJsonManager();
			data = manager.parsePartsToBrands(json);
			adapter = new PartsToBrandsAdapter(data,AccessoriesLookAcitivty.this);
			list.setAdapter(adapter);
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//点击车型拿到ID,跳转到搜索零件页面，实现零件筛选
		adapter=(PartsToBrandsAdapter) parent.getAdapter();
		PartsToBrandsInfo result =(PartsToBrandsInfo) adapter.getItem(position);
		String name = result.getName();
		int brandId=result.getId();
		// The keys "id" and "name" carry the chosen entry to the part search screen, where parts
		// are filtered by that id.
		Bundle bundle =new Bundle();			//跳转前先装id
		bundle.putInt("id", brandId);
		bundle.putString("name", name);
		Intent intent =new Intent(AccessoriesLookAcitivty.this,PartsSearchActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		finish();
	}
}
