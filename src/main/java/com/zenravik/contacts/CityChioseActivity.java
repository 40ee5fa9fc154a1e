/*
 * Lets the user pick a city from a province list fetched from the server, then opens MainActivity
 * with it. onCreate takes userId, num and phone from the Intent, falling back to saved
 * preferences, and starts GetJsonHttp, whose reply reaches handler. handler splits the parsed list
 * into mProvince and mCity with matching indexes, and CityAdapter shows them as groups and
 * children. Tapping a city saves it as the only row of my_city and calls toMain. Back goes to
 * MainActivity without a city when num is 2, and otherwise just finishes.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.Been.CityBean;
import com.sk.http.GetJsonHttp;
import com.sk.parseJson.ParseJsonManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 	天台江城管家
 * 		城市选择界面
 * 
 * 功能介绍：从服务器获取省市列表，按省份展开城市。选中的城市存到表 my_city，
 * 然后带着城市进入主界面（num=1）。
 */
public class CityChioseActivity extends Activity {
	private ImageView mBack;
	private ExpandableListView mExpandableListView;
	// 省份和每个省份下的城市
	private List<CityBean> mProvince = new ArrayList<CityBean>();
	/**
	 * Parallel to mProvince: mCity.get(i) holds the cities of mProvince.get(i), and both lists are
	 * cleared and filled together.
	 */
	private List<List<CityBean>> mCity = new ArrayList<List<CityBean>>();
	private CityAdapter adapter;
	private String url = "http://api.example/RiverService/mobileUser/city/list";
	// 上个界面传来的数据
	private int userId;
	/**
	 * Only the value 2 is checked here, in onBackPressed.
	 */
	private int num;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_choise_layout);
		Intent intent = getIntent();
		// 其他版本的首页什么都不带：用保存的用户
		userId = intent.getIntExtra("userId", ContactPreferenceManager.getInstance(this).getmUserid());
		num = intent.getIntExtra("num", 0);
		phone = intent.getStringExtra("phone");
		if (phone == null) {
			// 从首页来的没有带手机号，用保存的
			phone = ContactPreferenceManager.getInstance(getApplicationContext())
					.getmUserPhoneNumber();
		}
		mBack = (ImageView) findViewById(R.id.city_choiceback);
		mExpandableListView = (ExpandableListView) findViewById(R.id.city_expandablelistview);
		adapter = new CityAdapter();
		mExpandableListView.setAdapter(adapter);
		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Positions come from the adapter, which is backed by these same lists, so they
				// address the tapped city.
				CityBean city = mCity.get(groupPosition).get(childPosition);
				saveCity(city);
				toMain(city.getId(), city.getName());
				// Returning true marks the click as handled.
				return true;
			}
		});
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		new GetJsonHttp(url, handler, this).start();
	}

	/**
	 * 从首页来的返回时回到主界面，城市不变
	 */
	@Override
	public void onBackPressed() {
		if (num == 2) {
			// Sends city id 0 and a null name; toMain still passes num 1 with the current userId
			// and phone.
			toMain(0, null);
		} else {
			finish();
		}
	}

	/**
	 * 保存选中的城市，只保留一个
	 */
	private void saveCity(CityBean city) {
		MySQL helper = new MySQL(this, "login.db");
		SQLiteDatabase database = helper.getWritableDatabase();
		// Deleting every row first keeps my_city at one row, and ContactPreferenceManager and
		// LoginActivity read that row as the chosen city.
		database.delete("my_city", null, null);
		ContentValues values = new ContentValues();
		values.put("city", city.getName());
		values.put("cityid", city.getId());
		database.insert("my_city", null, values);
		database.close();
	}

	private void toMain(int cityId, String cityName) {
		Intent intent = new Intent(CityChioseActivity.this, MainActivity.class);
		Bundle bundle = new Bundle();
		// num is always 1 here, whatever num this screen received.
		bundle.putInt("num", 1);
		bundle.putInt("cityId", cityId);
		bundle.putString("cityName", cityName);
		bundle.putInt("userId", userId);
		bundle.putString("phone", phone);
		intent.putExtras(bundle);
		startActivity(intent);
		// finish removes this screen from the back stack, so it is not returned to from
		// MainActivity.
		finish();
	}

	/**
	 * 把城市列表分成省份和城市
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String json = msg.getData().getString("json");
			List<CityBean> all = new ParseJsonManager().parseCityJson(json);
			mProvince.clear();
			mCity.clear();
			for (CityBean province : all) {
				// Parentid 0 marks a province, and each province collects every entry whose
				// parentid equals its id; for example, province 5 gets all entries with parentid
				// 5. Provinces keep server order, and entries with another parent are shown only
				// under that parent.
				if (province.getParentid() == 0) {
					List<CityBean> citys = new ArrayList<CityBean>();
					for (CityBean city : all) {
						if (city.getParentid() == province.getId()) {
							citys.add(city);
						}
					}
					mProvince.add(province);
					mCity.add(citys);
				}
			}
			adapter.notifyDataSetChanged();
		}
	};

	public class CityAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return mProvince.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Relies on mCity holding one list for every province index.
			return mCity.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mProvince.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mCity.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Provinces are indented 40 px and cities 80 px through item.
			return item(mProvince.get(groupPosition).getName(), 40, parent);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			return item(mCity.get(groupPosition).get(childPosition).getName(), 80, parent);
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		// 一行：省份和城市缩进不同
		private View item(String name, int left, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not used.
			View view = LayoutInflater.from(CityChioseActivity.this).inflate(
					R.layout.city_list_item, parent, false);
			TextView text = (TextView) view.findViewById(R.id.fix_factory_text_item);
			text.setText(name);
			text.setPadding(left, 20, 20, 20);
			return view;
		}
	}
}
