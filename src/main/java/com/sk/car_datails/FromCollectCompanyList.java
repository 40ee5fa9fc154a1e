/*
 * Shows a list of companies whose ids are kept in one of two local stores, chosen by the "msg"
 * extra: "1" for saved companies and "2" for called ones. initView reads the id string from the
 * matching Collect store and, if it is not empty, starts a GetJsonHttp request with those ids as a
 * query parameter. The reply arrives through handler, which parses it into data and fills the
 * list. Tapping a row opens CompanyDetails_Activity with that company's fields, and long-pressing
 * offers a delete that removes the id from the same store and the row from data.
 */
package com.sk.car_datails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenravik.contacts.R;
import com.sk.Been.OneBrandInfo;
import com.sk.adapter.OneBrandAdapter;
import com.sk.http.GetJsonHttp;
import com.sk.parseJson.ParseJsonManager;

import java.util.List;

/**
 * 从收藏或已电话
 * 
 */
public class FromCollectCompanyList extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, View.OnCreateContextMenuListener {

	private ImageView mBack;
	private TextView mTitle;
	private LinearLayout mAd;
	private ListView mList;
	private String type;
	private int userId;
	private List<OneBrandInfo> data;
	private OneBrandAdapter adapter;
	private GetJsonHttp http;
	private Collect collectStore;
	private Collect call;
	/**
	 * Base address; initView appends "?ids=..." for one request and then restores this value, so
	 * the field never keeps a query.
	 */
	private String url = "http://203.0.113.10/RiverService/mobileUser/contact/v2/contact/ids";
	private String FILE_NAME_COLLECT = "collect";
	private String FILE_NAME_CALLED = "called";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_details);
		// type selects the backing store; any value other than "1" or "2" leaves the list empty,
		// and onContextItemSelected checks it again to delete from the same store.
		type = this.getIntent().getStringExtra("msg");
		// userId defaults to 0 when the extra is absent and is only passed on to the details
		// screen.
		userId = this.getIntent().getIntExtra("userId", 0);
		initView(type);
		initEvent();
	}

	private void initEvent() {
		mBack.setOnClickListener(this);
		mList.setOnItemClickListener(this);
		mList.setOnCreateContextMenuListener(this);

	}

	private void initView(String tp) {
		collectStore = new Collect(this, FILE_NAME_COLLECT);
		call = new Collect(this, FILE_NAME_CALLED);
		mBack = (ImageView) findViewById(R.id.car_details_back);
		mTitle = (TextView) findViewById(R.id.car_details_name);
		mList = (ListView) findViewById(R.id.car_details_list);
		mAd = (LinearLayout) findViewById(R.id.car_details_ad);
		if (tp.equals("1")) {
			mTitle.setText("我的收藏");
			// A null and an empty id string both mean nothing is saved, so both show the same
			// notice and skip the request.
			String ids = collectStore.readFile();
			if (ids == null) {
				Toast.makeText(this, "你还没有收藏您喜欢的商家哦！快去收藏吧！", Toast.LENGTH_SHORT)
						.show();
			} else if (ids.equals("")) {
				Toast.makeText(this, "你还没有收藏您喜欢的商家哦！快去收藏吧！", Toast.LENGTH_SHORT)
						.show();
			} else {
				url = url + "?ids=" + ids;
				// The request reports back through handler, so rows can appear only after onCreate
				// has returned.
				http = new GetJsonHttp(url, handler, this);
				http.start();
				url = "http://203.0.113.10/RiverService/mobileUser/contact/v2/contact/ids";
			}
		} else if (tp.equals("2")) {
			mTitle.setText("已拨电话");
			String ids = call.readFile();
			if (ids == null) {
				Toast.makeText(this, "你还没有联系过任何商家哦！快去打电话吧", Toast.LENGTH_SHORT).show();
			} else if (ids.equals("")) {
				Toast.makeText(this, "你还没有联系过任何商家哦！快去打电话吧", Toast.LENGTH_SHORT).show();
			} else {
				url = url + "?ids=" + ids;
				http = new GetJsonHttp(url, handler, this);
				http.start();
				url = "http://203.0.113.10/RiverService/mobileUser/contact/v2/contact/ids";
			}
		}
		mAd.setVisibility(View.GONE);
	}

	/**
	 * Expects the reply under the "json" key; an empty JSON array "[]" leaves data and adapter
	 * unset, so the list stays empty.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String json = bundle.getString("json");
			ParseJsonManager manager = new ParseJsonManager();
			if (!json.equals("[]")) {
				data = manager.parseOneBrand(json);
				adapter = new OneBrandAdapter(data, FromCollectCompanyList.this);
				mList.setAdapter(adapter);
			}

		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, CompanyDetails_Activity.class);
		// The item comes from the list's own adapter, so the details match the tapped row.
		OneBrandAdapter adapter = (OneBrandAdapter) parent.getAdapter();
		OneBrandInfo info = (OneBrandInfo) adapter.getItem(position);
		String companyName = info.getName();
		String image = info.getHead_image();
		String nums = info.getNumbers();
		int id_company = info.getId();
		String companyCustomerService = info.getCompanyCustomerService();
		Bundle bundle = new Bundle();
		bundle.putInt("userId", userId);
		bundle.putString("companyname", companyName);
		bundle.putString("image", image);
		bundle.putInt("id", id_company);
		bundle.putString("nums", nums);
		bundle.putString("companyCustomerService",companyCustomerService);
		intent.putExtras(bundle);
		startActivity(intent);
		// Finishing here means pressing back on the details screen does not return to this list.
		this.finish();
	}

	@Override
	public void onClick(View v) {
		this.finish();
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("确定要删除本条信息");
		// Item id 0 is the only one onContextItemSelected acts on; any other id falls through to
		// default.
		menu.add(1, 0, 0, "确定");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuinfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		item.getMenuInfo();
		// The index comes from menuinfo.id; for a press on row 2, data.get(2)'s company id is
		// deleted from the store and that entry is removed from data.
		int position = (int) menuinfo.id;
		switch (item.getItemId()) {
		case 0:
			if (type.equals("1")) {
				collectStore.deletFile(data.get(position).getId());
			} else if (type.equals("2")) {
				call.deletFile(data.get(position).getId());
			}
			ListView lv = mList;
			View v = lv.getChildAt(position);
			data.remove(position);
			// Tells the adapter its rows changed so the list redraws without the removed entry.
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

}
