package com.zenravik.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sk.Been.BrandInfo;
import com.sk.adapter.BrandAdapter;
import com.sk.parseJson.ParseJsonManager;

import java.util.List;

/**
 * 搜索到多个品牌时列出这些品牌（"date"为搜索返回的json），点击进入该品牌的供应商列表
 */
public class CarLookActivity extends Activity implements AdapterView.OnItemClickListener {
	private List<BrandInfo> datas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview);
		// Needs extras holding the brand JSON under "date". Positions in datas match grid
		// positions.
		datas = new ParseJsonManager().parseBrandFromMenu(getIntent().getExtras().getString("date"));
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new BrandAdapter(datas, this));
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ProviderListActivity.class);
		Bundle bundle = new Bundle();
		// The tapped brand's id and name go to ProviderListActivity as companyid and companyname.
		bundle.putInt("companyid", datas.get(position).getId());
		bundle.putString("companyname", datas.get(position).getName());
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
