/*
 * Lists companies whose ids are stored in a local Collect file, chosen by the "msg" extra: "1"
 * reads the "collect" file and "2" the "called" file. initView reads the id string and, if it is
 * non-empty, requests the matching companies from the service. The handler parses the reply into
 * data and sets the adapter. A tap opens ProviderActivity with that company's fields and closes
 * this screen. A long press offers a delete that passes the id to the same file and removes the
 * row from the list.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.car_datails.Collect;
import com.sk.parseJson.ParseJsonManager;
import com.example.adapter.UserListViewAdapter;
import com.sk.Been.OneBrandInfo;
import com.sk.http.GetJsonHttp;

import java.util.List;

public class FromCollectCompanyList extends Activity implements View.OnClickListener
						,AdapterView.OnItemClickListener,View.OnCreateContextMenuListener{
	private ListView mList;
	private List<OneBrandInfo> data;
	private UserListViewAdapter adapter;
	private String type;
	private RelativeLayout mBack;
	private TextView mTitle;
	private Collect cl;
	private GetJsonHttp http;
	private Collect call;
	private String FILE_NAME_COLLECT="collect";
	private String FILE_NAME_CALLED="called";
	private String url="http://service.example/RiverService/mobileUser/contact/v2/contact/ids";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_providerlist);
		// type is kept in a field because onContextItemSelected uses it to pick which file to
		// delete from.
		type = getIntent().getStringExtra("msg");
		initView(type);
		initEvent();
	}

	private void initEvent() {
		mBack.setOnClickListener(this);
		mList.setOnItemClickListener(this);
		mList.setOnCreateContextMenuListener(this);
	}

	private void initView(String msg){
		cl = new Collect(FromCollectCompanyList.this,FILE_NAME_COLLECT);
		call = new Collect(FromCollectCompanyList.this,FILE_NAME_CALLED);
		String num="";
		mBack = (RelativeLayout) findViewById(R.id.title_back);
		mTitle = (TextView) findViewById(R.id.interface_name);
		mList = (ListView) findViewById(R.id.provaider_list);
		// Any msg other than "1" or "2" leaves the default title and sends no request.
		if(msg.equals("1")){
			mTitle.setText("我的收藏");
			num = cl.readFile();
			// A null or empty file gives only a toast. data then stays null and the list stays
			// empty.
			if(num == null ){
				Toast.makeText(FromCollectCompanyList.this,"你还没有收藏您喜欢的商家哦！快去收藏吧！", Toast.LENGTH_SHORT).show();
			}else if( num.equals("")){
				Toast.makeText(FromCollectCompanyList.this,"你还没有收藏您喜欢的商家哦！快去收藏吧！", Toast.LENGTH_SHORT).show();
			}else{
				// The stored string is sent unchanged as the ids query value.
				url += "?ids="+num;
				http = new GetJsonHttp(url,handler,FromCollectCompanyList.this);
				http.start();
				// Resetting url to the base keeps a later request from appending a second ids
				// query onto the first.
				url="http://service.example/RiverService/mobileUser/contact/v2/contact/ids";
			}
		}else if(msg.equals("2")){
			mTitle.setText("已拨电话");
			num = call.readFile();
			if(num == null ){
				Toast.makeText(FromCollectCompanyList.this,"你还没有联系过任何商家哦！快去打电话吧", Toast.LENGTH_SHORT).show();
			}else if( num.equals("")){
				Toast.makeText(FromCollectCompanyList.this,"你还没有联系过任何商家哦！快去打电话吧", Toast.LENGTH_SHORT).show();
			}else{
				url += "?ids="+num;
				http = new GetJsonHttp(url,handler,FromCollectCompanyList.this);
				http.start();
				url="http://service.example/RiverService/mobileUser/contact/v2/contact/ids";
			}
		}

	}

	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String json = msg.getData().getString("json");
			ParseJsonManager manager = new ParseJsonManager();
			// A reply of exactly "[]" leaves the list without an adapter. Any other reply replaces
			// data and the adapter.
			if(!json.equals("[]")){
				data = manager.parseOneBrand(json);
				adapter = new UserListViewAdapter(FromCollectCompanyList.this,data);
				mList.setAdapter(adapter);
			}

		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Intent intent = new Intent(FromCollectCompanyList.this,ProviderActivity.class);
		Bundle bundle = new Bundle();
		// position indexes data directly, which holds because the adapter was built from this same
		// list.
		bundle.putString("companyname", data.get(position).getName());
		bundle.putString("image", data.get(position).getHead_image());
		bundle.putInt("companyid", data.get(position).getId());
		bundle.putString("nums", data.get(position).getNumbers());
		bundle.putString("companyCustomerService", data.get(position).getCompanyCustomerService());
		intent.putExtras(bundle);
		startActivity(intent);
		// This screen finishes right after the start, so Back from ProviderActivity does not
		// return here.
		FromCollectCompanyList.this.finish();
	}

	@Override
	public void onClick(View v) {
		// Only mBack is registered with this listener, so any click that reaches it closes the
		// screen.
		finish();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("确定要删除本条信息");
		// The menu has a single item with id 0, which is the id the switch in
		// onContextItemSelected matches.
		menu.add(1,0,0,"确定");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// info.id is the adapter's item id for the pressed row, and it is used here as the index
		// into data.
		int mIndex=(int)info.id;
		switch(item.getItemId()){

			case 0:
				// 从本地文件中删除这条记录
				if(type.equals("1")){
					// The company id goes to the Collect for this list type, chosen by type as in
					// initView.
					cl.deletFile(data.get(mIndex).getId());
				}else if(type.equals("2")){
					call.deletFile(data.get(mIndex).getId());
				}
				View v1=this.mList.getChildAt(mIndex);
				// The row is removed only after the file call, because that call reads the id from
				// it. notifyDataSetChanged then redraws the list from the shortened data.
				data.remove(mIndex);
				adapter.notifyDataSetChanged();
				break;
		}
		return super.onContextItemSelected(item);
	}
}
