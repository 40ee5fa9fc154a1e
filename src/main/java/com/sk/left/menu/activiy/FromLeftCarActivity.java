/*
 * Shows the brands for the menu entry and city passed in by the caller, and opens the company list
 * for a tapped brand. onCreate reads the extras first, because initView builds the request URL
 * from them. The reply comes back to the handler, which either closes the screen when the list is
 * empty or parses it and fills the grid. The grid stays hidden until data arrives, and userId is
 * passed on to the next screen.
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
import android.widget.Toast;

import com.zenravik.contacts.R;
import com.sk.Been.BrandInfo;
import com.sk.adapter.BrandAdapter;
import com.sk.car_datails.CompanyList_Activity;
import com.sk.http.GetJsonHttp;
import com.sk.parseJson.ParseJsonManager;

import java.util.List;

/*
 * 左侧靠车辆标签页
 */
public class FromLeftCarActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private GridView mOne;
	private String url = "http://brand-service.example/RiverService/mobileUser/brand/v3/list";
	private GetJsonHttp http;
	private ParseJsonManager manager;
	private List<BrandInfo> data;
	private BrandAdapter oneAdapter;
	private ImageView mBack;
	private TextView mTitle;
	private TextView one;
	private int key;
	private String name;
	private int cityid;
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_from_left_car);
		// 获取一级menuID
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		key = bundle.getInt("id");
		name = bundle.getString("name");
		cityid = bundle.getInt("cityid");
		userId = bundle.getInt("userId");
		initView();
		initEvent();
	}

	// 初始化监听事件
	private void initEvent() {
		mBack.setOnClickListener(this);
		mOne.setOnItemClickListener(this);
	}

	private void initView() {

		// 初始化
		mBack = (ImageView) findViewById(R.id.title_no_redact_back);
		mTitle = (TextView) findViewById(R.id.title_no_redact_title);
		one = (TextView) findViewById(R.id.brand_name);
		mOne = (GridView) findViewById(R.id.brand_content);

		mTitle.setText("");
		mOne.setVisibility(View.GONE);
		one.setText(name);
		// 拼接URL
		url = url + "?cityid=" + cityid + "&menuid=" + key;
		// 开始请求数据
		http = new GetJsonHttp(url, handler, this);
		http.start();
		// Restores the bare base address after the URL is handed to the request, so any later
		// concatenation starts clean instead of stacking a second query.
		url = "http://brand-service.example/RiverService/mobileUser/brand/v3/list";

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String json = bundle.getString("json");
			// An empty JSON array means this menu has no brands yet, so a notice is shown and the
			// screen closes instead of showing an empty grid.
			if (json.equals("[]")) {
				Toast.makeText(FromLeftCarActivity.this,"数据增添中......",2000).show();
				int q = 10;
				// Ten sleeps of 100 ms hold this thread for about one second before finish is
				// called.
				for (int i = 0; i < q; i++) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				FromLeftCarActivity.this.finish();
			} else {
				mOne.setVisibility(View.VISIBLE);
				manager = new ParseJsonManager();
				data = manager.parseBrandFromMenu(json);
				// 根据解析json数据 逐一实例化Adpter
				initGrid(data);
			}
		};

		private void initGrid(List<BrandInfo> data) {
			// 初始化一级按钮
			oneAdapter = new BrandAdapter(data, FromLeftCarActivity.this);
			mOne.setAdapter(oneAdapter);
		};
	};

	// gridView的监听事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BrandAdapter adapter = (BrandAdapter) parent.getAdapter();
		BrandInfo result = (BrandInfo) adapter.getItem(position);
		String name = result.getName();
		int brandid = result.getId();
		// 跳转到公司列表页面
		Intent intent = new Intent(FromLeftCarActivity.this,CompanyList_Activity.class);
		Bundle bundle = new Bundle();
		// The user id received in the extras is forwarded unchanged, together with the chosen
		// brand's id and name.
		bundle.putInt("userId", userId);
		bundle.putInt("id", brandid);
		bundle.putString("name", name);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		FromLeftCarActivity.this.finish();
		// Called right after finish, so closing uses the platform's slide-in-left and
		// slide-out-right animations instead of the default transition.
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);

	}
}
