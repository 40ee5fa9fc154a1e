/*
 * Lists the provinces that have repair factories and opens FixFactoryCity_TwoActivity for the one
 * tapped. FixFactoryCityHttp is started in onCreate with the list, adapter and handler, and it is
 * left to fill the list. This class only sets the title, the back button and the item click, which
 * passes the tapped row's id under "to_id".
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
 * 在线报修 一级目录（省份）
 */

public class FixFactoryCityActivity extends Activity implements AdapterView.OnItemClickListener{

	private ListView mList;				//维修厂所在省份列表
	private ImageView mBack;
	private TextView mTitle;
	
	/**
	 * Created with the Activity on the UI thread and handed to FixFactoryCityHttp; no messages are
	 * handled here.
	 */
	private Handler handler = new Handler();
	
	private FixFactoryCityAdapter adapter; 
	
	private String url = "http://api.example/RiverService/mobileUser/fix_factory/citys/list";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fix_factory_list);
		
		mBack = (ImageView) findViewById(R.id.title_no_redact_back);
		mTitle = (TextView) findViewById(R.id.title_no_redact_title);
		mList = (ListView) findViewById(R.id.fix_factory_listview);
		mTitle.setText("在线报修");
		
		adapter = new FixFactoryCityAdapter(this);
		new FixFactoryCityHttp(this,url,handler,mList,adapter,0).start();
		
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				FixFactoryCityActivity.this.finish();
			}
		});
		
		mList.setOnItemClickListener(this);
	}

	// 点击省份，进入该省的城市列表
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the list's own adapter, so it matches the row shown at that
		// position.
		FixFactoryCityInfo item = (FixFactoryCityInfo) parent.getAdapter().getItem(position);
		Intent intent = new Intent(this,FixFactoryCity_TwoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("to_id", item.getId());
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
