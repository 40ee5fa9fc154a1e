/*
 * Lists entries of one category for one city. onCreate reads cityId, type and userId from the
 * extras and titles the screen for types 1, 2 and 4. It then appends both values to the list URL
 * and hands the handler, ListView, adapter and URL to PromotionHttp to fill the list. Tapping a
 * row opens CompanyDetails_Activity with that row's fields and the user id. A message with what
 * code 4 shows a toast, pauses, and closes the screen.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.Been.PromotionInfo;
import com.sk.adapter.PromotionAdapter;
import com.sk.car_datails.CompanyDetails_Activity;
import com.sk.http.PromotionHttp;

public class PromotionActivity extends Activity implements AdapterView.OnItemClickListener {
	private String url = "http://203.0.113.10/RiverService/mobileUser/contact/othercontact/list/json";
	private int cityId;  //城市ID
	private int type;
	private int userId;
	private ListView list;
	private ImageView mBack;
	private TextView mTitle;
	private PromotionHttp http;
	private PromotionAdapter adapter;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion);
		// get Intent
		Intent intent = getIntent();
		cityId = intent.getExtras().getInt("cityId");
		type = intent.getExtras().getInt("type");
		userId = intent.getExtras().getInt("userId");
		// find View
		mBack = (ImageView) findViewById(R.id.title_no_redact_back);
		mTitle = (TextView) findViewById(R.id.title_no_redact_title);
		list = (ListView) findViewById(R.id.promotion_listview);
		
		// set Data
		if(type == 1){
			mTitle.setText("促销平台");
		}else if(type == 2){
			mTitle.setText("装潢改装");
		}else if(type == 4){
			mTitle.setText("库存管理");
		}
		// For example, cityId 3 and type 2 append "?cityid=3&type=2". getInt gives 0 for any
		// missing extra.
		url += "?cityid=" + cityId + "&type=" + type;
		// 获取ListView数据
	    adapter = new PromotionAdapter(this);
		// PromotionHttp receives the ListView, adapter and handler together, and the handler's
		// case 4 reacts to its messages.
		http = new PromotionHttp(handler, list, adapter ,url,this);
		http.start();
		
		// set Listener
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		list.setOnItemClickListener(this);
	}

	/**
	 * ListView子元素点击监听（其实就是跳转到详情界面）
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the adapter from the clicked list, so the row comes from whatever adapter the list
		// currently holds.
		adapter = (PromotionAdapter) parent.getAdapter();
		PromotionInfo item = (PromotionInfo) adapter.getItem(position);
		int item_id = item.getId();
		String head_image = item.getHead_image();
		String name = item.getName();
		String nums = item.getNumber();
		String companyCustomerService = item.getCompanyCustomerService();
		
		// Passes the row's id, image, name, number and customer service value along with the user
		// id to the details screen.
		Bundle bundle = new Bundle();
		bundle.putInt("id", item_id);
		bundle.putString("image", head_image);
		bundle.putString("companyname", name);
		bundle.putString("nums", nums);
		bundle.putInt("userId", userId);
		bundle.putString("companyCustomerService",companyCustomerService);
		
		Intent intent = new Intent(this, CompanyDetails_Activity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				Toast.makeText(PromotionActivity.this, "暂时没有相关信息", Toast.LENGTH_SHORT)
						.show();
				// Waits ten times 150 ms, about 1.5 s in total, inside handleMessage before
				// finishing. An interrupt is only printed, and the loop carries on.
				for (int i = 0; i < 10; i++) {
					try {
						Thread.sleep(150);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				finish();
				break;

			default:
				break;
			}
		}
	};

}
