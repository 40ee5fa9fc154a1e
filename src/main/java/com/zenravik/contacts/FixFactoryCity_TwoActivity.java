/*
 * Shows the list of cities that have repair shops for the city id passed in by the caller, and
 * opens that city's repair-shop list when a row is tapped. On create it reads "to_id" from the
 * intent extras and hands the URL, a main-thread handler, the list view, an empty adapter and that
 * id to a FixFactoryCityHttp worker, which it starts. A tap reads the clicked row's
 * FixFactoryCityInfo id and passes it on under "cityid"; the back image just finishes the
 * activity.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.Been.FixFactoryCityInfo;
import com.sk.adapter.FixFactoryCityAdapter;
import com.sk.http.FixFactoryCityHttp;

/****************************
 * 
 * 在线报修 二级目录
 */

public class FixFactoryCity_TwoActivity extends Activity implements AdapterView.OnItemClickListener{

	private ListView mList;				//维修厂所在城市列表
	private ImageView mBack;
	private TextView mTitle;
	private int to_id;					//城市id
	
	private FixFactoryCityHttp http;
	
	private Handler handler = new Handler();
	
	private FixFactoryCityAdapter adapter; 
	
	private String url = "http://api.example/RiverService/mobileUser/fix_factory/citys/list";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fix_factory_two);
		
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras; if the "to_id" key is missing, getInt returns 0.
		to_id = bundle.getInt("to_id");
		
		
		mBack = (ImageView) findViewById(R.id.title_no_redact_back);
		mTitle = (TextView) findViewById(R.id.title_no_redact_title);
		mList = (ListView) findViewById(R.id.fix_factory_two_list);
		mTitle.setText("修理厂城市");
		
		adapter = new FixFactoryCityAdapter(this);
		// The worker gets a handler created on the main thread, so anything it posts through it
		// runs on the UI thread. How it fills the list and adapter is decided inside
		// FixFactoryCityHttp.
		http = new FixFactoryCityHttp(this,url,handler,mList,adapter,to_id);
		http.start();
		
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				FixFactoryCity_TwoActivity.this.finish();
			}
		});
		
		mList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The adapter is taken from the clicked list rather than from the field, and each row is
		// cast to FixFactoryCityInfo. The field is cleared once the id has been read.
		adapter = (FixFactoryCityAdapter) parent.getAdapter();
		FixFactoryCityInfo item = (FixFactoryCityInfo)adapter.getItem(position);
		int Cityid = item.getId();
		adapter = null;

		Intent intent = new Intent(this,FixFactoryListActivity.class);
		Bundle bundle = new Bundle();
		// Only the chosen row's own id travels to the next screen; to_id is not forwarded.
		bundle.putInt("cityid", Cityid);
		intent.putExtras(bundle);
		startActivity(intent);
		
	}
}
