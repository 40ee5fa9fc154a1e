/*
 * Shows a grid of brands for one menu entry in the user's city, loaded by a single GET started in
 * onCreate. The parsed list fills the grid and is kept in datas. A tap on a grid cell opens
 * ProviderListActivity with that brand's id and name.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sk.parseJson.ParseJsonManager;
import com.sk.adapter.BrandAdapter;
import com.sk.Been.BrandInfo;
import com.sk.http.GetJsonHttp;

import java.util.List;

// 装修公司
public class DecorationActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	// 装修公司
	GridView mGridView;
	private String URL = "http://river-service.example/RiverService/mobileUser/brand/v3/list";
	int mInterfaceId;
	String mName;
	TextView mIncetentName, mIncetentName2;
	int mCityId;
	RelativeLayout mTitleBack;
	List<BrandInfo> datas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_decorate);
		mName = getIntent().getExtras().getString("name");
		mInterfaceId = getIntent().getExtras().getInt("id");
		ContactPreferenceManager con = ContactPreferenceManager.getInstance(this);
		mCityId = con.getmCityID();
		// A stored city id of 0 is replaced by a fixed default city.
		if (mCityId == 0) {
			mCityId = 45;// 默认城市
		}
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.decorate_gridview);
		mIncetentName = (TextView) findViewById(R.id.interface_name);
		mIncetentName2 = (TextView) findViewById(R.id.pagename);
		mTitleBack = (RelativeLayout) findViewById(R.id.title_back);

	}

	private void initData() {
		mIncetentName.setText(mName);
		mIncetentName2.setText(mName);
		// The query is appended to the URL field in place, which is safe here only because
		// initData runs once per activity.
		URL += "?cityid=" + mCityId + "&menuid=" + mInterfaceId;
		GetJsonHttp get = new GetJsonHttp(URL, handler, this);
		get.start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only messages with what 0 fill the grid; any other leaves it empty.
			if (msg.what == 0) {
				String json = msg.getData().getString("json");
				ParseJsonManager manager = new ParseJsonManager();
				datas = manager.parseBrandFromMenu(json);
				BrandAdapter adapter = new BrandAdapter(datas, DecorationActivity.this);
				mGridView.setAdapter(adapter);
			}
		};
	};

	private void initEvent() {
		mTitleBack.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
		mGridView.setSelector(new ColorDrawable(Color.WHITE));
	}

	@Override
	public void onClick(View view) {
		if (view == mTitleBack) {
			finish();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ProviderListActivity.class);
		Bundle bundle = new Bundle();
		// Position indexes datas directly, because the adapter was built from the same list in the
		// same order.
		bundle.putInt("companyid", datas.get(position).getId());
		bundle.putString("companyname", datas.get(position).getName());
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
