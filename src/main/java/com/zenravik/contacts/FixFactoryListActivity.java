/*
 * Shows the repair-shop list for one city. onCreate reads `cityid` from the launching intent and
 * builds a query for page 1 with 100 rows for that city. It hands the handler, list view, adapter
 * and URL to FixFactoryHttp and starts it. Tapping the back image closes the screen, and tapping a
 * row only shows a toast.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.adapter.FixFactoryAdapter;
import com.sk.http.FixFactoryHttp;

/****************************
 * 
 * 维修厂列表
 */
public class FixFactoryListActivity extends Activity implements AdapterView.OnItemClickListener{

	/**
	 * Comes from the "cityid" extra; getInt gives 0 when the key is absent.
	 */
	private int cityid;
	private ListView mList;
	private ImageView mBack;
	private TextView mTitle;
	
	/**
	 * Base endpoint; onCreate appends the query only for the duration of the FixFactoryHttp
	 * construction.
	 */
	private String fix_url = "http://203.0.113.10/RiverService/mobileUser/fix_factory/list";
	
	/**
	 * Constructed on the main thread during activity creation, so work posted to it runs on the UI
	 * thread.
	 */
	private Handler handler = new Handler();
	
	private FixFactoryAdapter fixAdapter;
	private FixFactoryHttp fixHttp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fix_factory);
		
		Bundle bundle = getIntent().getExtras();
		cityid = bundle.getInt("cityid");
		
		mBack = (ImageView) findViewById(R.id.title_no_redact_back);
		mTitle = (TextView) findViewById(R.id.title_no_redact_title);
		mList = (ListView) findViewById(R.id.fix_factory_list);
		mTitle.setText("修理厂列表");
		
		// With cityid 5 this yields base + "?page=1&row=100&cityid=5".
		fix_url += "?page=" + 1 + "&row=" + 100 + "&cityid=" + cityid;
		
		fixAdapter = new FixFactoryAdapter(this);
		fixHttp = new FixFactoryHttp(handler,mList,fixAdapter,fix_url,FixFactoryListActivity.this);
		// Restores the base value so the query is not appended twice; FixFactoryHttp already holds
		// the full string.
		fix_url = "http://203.0.113.10/RiverService/mobileUser/fix_factory/list";
		fixHttp.start();
		
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				FixFactoryListActivity.this.finish();
			}
		});
		
		mList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Rows are not opened; every tap just shows a "not yet available" toast.
		Toast.makeText(FixFactoryListActivity.this, "该功能暂未开通", Toast.LENGTH_SHORT).show();
		
	}
}
