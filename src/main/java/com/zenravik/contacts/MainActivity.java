/*
 * Runs the app's main screen. onCreate reads the launch extras (userId, num, city, phone) to set
 * up user and city state, then starts background work for the profile, a version check and the
 * public group list. The results of that work come back through Handlers on the main thread. A
 * bottom RadioGroup swaps four fragments in one container, while a sliding menu holds an
 * ExpandableListView whose rows come from MenuGetchidSQL and open other activities. A userId equal
 * to VISITOR_ID marks a visitor, which skips chat loading and the profile request and blocks
 * several menu actions. A "messagenotify" receiver changes the message tab icon; it is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.zenravik.contacts;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupInfo;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.sk.Been.PersonalDataInfo;
import com.sk.Been.VersionInfo;
import com.sk.http.AboutImage;
import com.sk.http.GetJsonHttp;
import com.sk.left.menu.activiy.AccessoriesLookAcitivty;
import com.sk.left.menu.activiy.FromLeftCarActivity;
import com.sk.left.menu.activiy.OBDLookAcitivity;
import com.sk.left.menu.activiy.VINLookActivity;
import com.sk.parseJson.ParseJsonManager;
import com.sk.parseJson.UpData;
import com.sk.url.CurrentVersion;
import com.sk.widget.CircleImageView;
import com.sk.widget.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {
	MenuchidSQL chiSql;
	// 环信
	List<String> GroupNamelist = new ArrayList<String>();
	/**
	 * Parallel to GroupNamelist: handler2 appends a name and an id for each group at the same
	 * index, and SaveGroupSQL reads both lists by that index, so they must stay the same length.
	 */
	List<String> GroupIdlist = new ArrayList<String>();
	/**
	 * Written by the background thread started at the end of onCreate and read by handler2 only
	 * after that thread sends message 1.
	 */
	List<EMGroupInfo> mgroup;
	// SlidingMenu菜单
	SlidingMenu mSlidingMenu;
	ExpandableListView mExpandableListView;
	GridView mGridviewChina;
	GridView mGridviewJapan;
	// RadioGroup
	RadioGroup mRadioGroup;
	// 四个RadioButton
	RadioButton mHome;
	RadioButton mMessage;
	RadioButton mFriends;
	RadioButton mMore;
	// 展开式列表
	private String[] mGroup = { "小车配件", "装漆改装", "重汽轻卡", "工程机械", "单项易损", "信息数据",
			"汽保工具" };
	// 子列表 数据是从minisql中取出的
	private List<List<String>> msqlchild = new ArrayList<List<String>>();
	/**
	 * Parallel to msqlchild: idchild.get(g).get(c) is the id for the label
	 * msqlchild.get(g).get(c). onChildClick sends both, and onCreate and onPause replace both
	 * together.
	 */
	private List<List<Integer>> idchild = new ArrayList<List<Integer>>();
	// url
	private String url = "http://api.example/RiverService/mobileUser/v3/user/getinfo";

	// 配件商注册登录界面传过来的数据
	private int userId;
	/**
	 * phone, cityId and cityName are filled from the extras according to "num". cityId and
	 * cityName are then overwritten by the first row of the my_city table when that table has one.
	 */
	private String phone;
	private int cityId;
	private String cityName;
	// 游客登录
	private int VISITOR_ID = 0;

	// fragment
	Home_Fragment home_Fragment;
	Message_Fragment message;
	Friends_Fragment friends;
	More_Fragment more;

	// 用户个人数据
	RelativeLayout mPersonalData;
	RelativeLayout mSetUp;
	RelativeLayout mSuggestionFeedback;
	private TextView name_text;
	private CircleImageView icon_imag;
	private RatingBar stars_rating;
	private TextView num_text;
	private PersonalDataInfo data;
	private String nickName;
	private String image;
	private ParseJsonManager manager;
	private GetJsonHttp get_http;
	private UpData up;
	private String json;
	// 升级版本
	private String up_version_url = "http://203.0.113.1/RiverService//mobileUser/upgrade/";

	// 消息接收 接受广播 接受到有消息 改变消息颜色
	BC receiver;
	/**
	 * Set by messag() when a stored message row has flag "1". It is read once in onCreate to
	 * choose the starting message tab icon.
	 */
	private Boolean Messagenotify = false;
	/**
	 * Created on the main thread, so it can update mMessage when BC posts to it. what 1 shows the
	 * new-message icon, what 2 shows the focused message icon, and any other value is ignored.
	 */
	Handler handler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Drawable db = getResources().getDrawable(
						R.drawable.bottom_menu_button_newmessage);
				mMessage.setCompoundDrawablesWithIntrinsicBounds(null, db, null,
						null);
			} else if (msg.what == 2) {
				Drawable db = getResources().getDrawable(
						R.drawable.bottom_menu_button_focused_message);
				mMessage.setCompoundDrawablesWithIntrinsicBounds(null, db, null,
						null);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu_botton);
		up = new UpData(this);
		Bundle bundle = getIntent().getExtras();
		// Bundle.getInt returns 0 for a missing key, so a launch without "userId" is treated like
		// a visitor and chat groups and conversations are not loaded.
		if (bundle.getInt("userId") != VISITOR_ID) {
			EMGroupManager.getInstance().loadAllGroups();
			EMChatManager.getInstance().loadAllConversations();
		}
		// bundle.getInt("num"); 判断是从哪个界面来的
		switch (bundle.getInt("num")) {
		// Only num 1 and 3 are handled. Any other value leaves userId at 0, so the screen acts as
		// a visitor with cityId 0 and a null cityName and phone.
		case 1:
			// 直接选择城市登录进来的用户
			cityId = bundle.getInt("cityId");
			phone = bundle.getString("phone");
			cityName = bundle.getString("cityName");
			userId = bundle.getInt("userId");
			// 全局变量userId
			UserId id = UserId.getInstence();
			// Only case 1 publishes userId through UserId; case 3 does not call setId.
			id.setId(userId);
			if (userId == VISITOR_ID) {
				// 直接选择城市，没有注册用户，查询登录数据库，给城市名字赋值
				SQLiteDatabase database = new MySQL(this, "login.db")
						.getWritableDatabase();
				// Only the first row of my_city is used. If the table is empty, the city values
				// from the extras stay in place.
				Cursor c = database.rawQuery("select*from my_city", null);
				if (c.moveToFirst()) {
					ContentValues values = new ContentValues();
					cityName = c.getString(c.getColumnIndex("city"));
					cityId = c.getInt(c.getColumnIndex("cityid"));
					values.clear();
					c.close();
				}
				database.close();
			} else {
				// 获取用户名字
				url = url + "?userid=" + userId;
				// The profile result arrives at the "handler" field, which reads a "json" string
				// from the message data.
				get_http = new GetJsonHttp(url, handler, this);
				get_http.start();
				url = "http://api.example/RiverService/mobileUser/v3/user/getinfo";
				// 直接选择城市，注册用户，查询登录数据库，给城市名字赋值
				SQLiteDatabase database = new MySQL(this, "login.db")
						.getWritableDatabase();
				Cursor c = database.rawQuery("select*from my_city", null);
				if (c.moveToFirst()) {
					ContentValues values = new ContentValues();
					cityName = c.getString(c.getColumnIndex("city"));
					cityId = c.getInt(c.getColumnIndex("cityid"));
					values.clear();
					c.close();
				}
				database.close();
			}
			break;
		case 3:
			// 注册页面直接选中界面进来的用户
			userId = bundle.getInt("userId");
			phone = bundle.getString("phone");
			// 获取用户名字
			url = url + "?userid=" + userId;
			get_http = new GetJsonHttp(url, handler, this);
			get_http.start();
			url = "http://api.example/RiverService/mobileUser/v3/user/getinfo";
			// 福查询登录城市名字数据库
			SQLiteDatabase database = new MySQL(this, "login.db")
					.getWritableDatabase();
			Cursor c = database.rawQuery("select*from my_city", null);
			if (c.moveToFirst()) {
				cityName = c.getString(c.getColumnIndex("city"));
				cityId = c.getInt(c.getColumnIndex("cityid"));
				// Only the registration path (num 3) shows the chosen city as a toast.
				Toast.makeText(MainActivity.this, "当前选择城市为" + cityName,
						Toast.LENGTH_SHORT).show();
				c.close();
			}
			database.close();
			break;
		}

		// 注册接受消息广播
		receiver = new BC();
		IntentFilter filter = new IntentFilter("messagenotify");
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(receiver, filter);

		// 获取控件id
		mMessage = (RadioButton) findViewById(R.id.message_radiobutton);
		mRadioGroup = (RadioGroup) findViewById(R.id.main_radiogroup_chance_button);
		mHome = (RadioButton) findViewById(R.id.home_radiobutton);
		mMessage = (RadioButton) findViewById(R.id.message_radiobutton);
		mFriends = (RadioButton) findViewById(R.id.friends_radiobutton);
		mMore = (RadioButton) findViewById(R.id.more_radiobutton);
		// 用户个人数据栏
		mPersonalData = (RelativeLayout) findViewById(R.id.personal_data);
		mSetUp = (RelativeLayout) findViewById(R.id.set_up);
		mSuggestionFeedback = (RelativeLayout) findViewById(R.id.suggestion_feedback);

		name_text = (TextView) findViewById(R.id.title_user_name);
		icon_imag = (CircleImageView) findViewById(R.id.title_user_picture);
		stars_rating = (RatingBar) findViewById(R.id.title_user_ratingbar);
		num_text = (TextView) findViewById(R.id.title_user_integral_num);

		// The rating and points views are hidden for every user.
		stars_rating.setVisibility(View.GONE);
		num_text.setVisibility(View.GONE);

		// 是否升级 检查当前版本是否为最新版本
		if (up.isNetworkAvailable(this)) {
			new GetJsonHttp(up_version_url, up_handler, this).start();
		} else {
			Toast.makeText(this, "网络存在异常", Toast.LENGTH_SHORT).show();
		}

		onClickListener on = new onClickListener();
		mPersonalData.setOnClickListener(on);
		mSetUp.setOnClickListener(on);
		mSuggestionFeedback.setOnClickListener(on);

		// 初始化
		mSlidingMenu = (SlidingMenu) findViewById(R.id.home_slidingmenu);
		mExpandableListView = (ExpandableListView) findViewById(R.id.expandablelistview);

		// 请求消息广播数据
		messag();

		if (Messagenotify) {
			Drawable db = getResources().getDrawable(
					R.drawable.bottom_menu_button_newmessage);
			mMessage.setCompoundDrawablesWithIntrinsicBounds(null, db, null,
					null);
		}

		// fragment
		home_Fragment = new Home_Fragment(userId, cityId, cityName);
		message = new Message_Fragment(cityId, userId);
		friends = new Friends_Fragment(phone, userId);
		more = new More_Fragment(cityId, userId);

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		// Home is shown first. Onchecked then replaces the same container for the other tabs.
		fragmentTransaction.replace(R.id.main_Frangment, home_Fragment);
		fragmentTransaction.commit();

		// OnCheckedChangeListener
		Onchecked listener = new Onchecked();
		mRadioGroup.setOnCheckedChangeListener(listener);

		// ExpandableListView Item点击 划分二级目录
		ongroupexpending ongroup = new ongroupexpending();
		// Expanding one group collapses every other group, so at most one section stays open.
		mExpandableListView.setOnGroupExpandListener(ongroup);
		// 数据库通过的key索引 可以获取相对应的得到id 传值给Fragment通过id进行分类显示
		MenuGetchidSQL chiSql = new MenuGetchidSQL(this);
		msqlchild = chiSql.getchlid();
		idchild = chiSql.getidchid();

		// ExpandableListView
		expandableListView = new MyExpandableListView();
		mExpandableListView.setAdapter(expandableListView);

		// ExpandableListView的Item的点击事件
		onChildClickListener ChildClickListener = new onChildClickListener();
		mExpandableListView.setOnChildClickListener(ChildClickListener);

		// 请求所有的公共群组 建立数组 保存数据库 显示
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					mgroup = EMGroupManager.getInstance()
							.getAllPublicGroupsFromServer();
					handler2.sendEmptyMessage(1);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	// 接受服务器群组信息 保存数据库
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			for (int i = 0; i < mgroup.size(); i++) {
				GroupNamelist.add(mgroup.get(i).getGroupName());
				GroupIdlist.add(mgroup.get(i).getGroupId());
			}
			SaveGroupSQL();
		}
	};

	// onclick
	public void toggleMenue(View view) {
		// Takes a View so it fits the android:onClick method signature. Each call flips the
		// sliding menu between open and closed.
		mSlidingMenu.toggle();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Each time the activity returns from the stopped state, a non-visitor's profile is
		// requested again, using the same append-then-reset handling of url as onCreate.
		if (userId != VISITOR_ID) {
			// 获取用户名字
			url = url + "?userid=" + userId;
			get_http = new GetJsonHttp(url, handler, this);
			get_http.start();
			url = "http://api.example/RiverService/mobileUser/v3/user/getinfo";
		}
	}

	@Override
	protected void onPause() {
		// Reloads the child labels and ids from MenuGetchidSQL and sets a fresh adapter, so the
		// menu shows whatever order and content the tables hold at pause time.
		super.onPause();
		// 程序注销前 请求点击记录 进行更新展开列表的排列顺序
		MenuGetchidSQL chiSql = new MenuGetchidSQL(this);
		msqlchild = chiSql.getchlid();
		idchild = chiSql.getidchid();
		// ExpandableListView
		expandableListView = new MyExpandableListView();
		mExpandableListView.setAdapter(expandableListView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// 保存群组信息
	public void SaveGroupSQL() {
		try {
			/**
			 * 用于发布的群组信息
			 */
			MySQL helper = new MySQL(this, "login.db");
			SQLiteDatabase database = helper.getWritableDatabase();
			Cursor c = database.rawQuery("select*from publicgroup_list", null);
			if (c != null) {
				database.delete("publicgroup_list", null, null);
				for (int i = 0; i < GroupIdlist.size(); i++) {
					ContentValues values = new ContentValues();
					values.put("groupid", GroupIdlist.get(i));
					values.put("groupname", GroupNamelist.get(i));
					database.insert("publicgroup_list", null, values);
				}
				c.close();
			} else {
				for (int i = 0; i < GroupIdlist.size(); i++) {
					ContentValues values = new ContentValues();
					values.put("groupid", GroupIdlist.get(i));
					values.put("groupname", GroupNamelist.get(i));
					database.insert("publicgroup_list", null, values);
				}
				c.close();
			}
			database.close();

		} catch (Exception e) {
		}
	}

	/**
	 * Scans the message_recever rows and stops at the first row whose flag is "1", which sets
	 * Messagenotify. If no row matches, the flag stays false.
	 */
	private void messag() {
		MySQL helper = new MySQL(this, "login.db");
		SQLiteDatabase database = helper.getWritableDatabase();
		// 历史消息
		Cursor c = database.rawQuery("select*from message_recever", null);
		if (c != null) {
			while (c.moveToNext()) {
				String flag = c.getString(c.getColumnIndex("flag"));
				if (flag.equals("1")) {
					Messagenotify = true;
					return;
				}
			}
			c.close();
			database.close();
		} else {
			database.close();
		}
	}

	// 接受广播的内部类
	public class BC extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("this", "收到消息界面的广播");
			String message = intent.getStringExtra("mesage");
			Log.v("this", "收到消息界面的广播" + message);
			if (message.equals("1")) {
				handler3.sendEmptyMessage(1);
			} else if (message.equals("2")) {
				handler3.sendEmptyMessage(2);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);// 注销广播接受
	}

	// 个人信息设置
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String new_json = bundle.getString("json");
			Gson gson = new Gson();
			data = gson.fromJson(new_json, PersonalDataInfo.class);
			resetData(data);
		}

		// 显示用户昵称和头像
		@SuppressLint("ResourceAsColor")
		private void resetData(PersonalDataInfo data) {
			String name = data.getNickname();
			String icon = data.getHeadingUrl();// 图片地址
			// A relative avatar path is loaded only when it is non-empty. Otherwise the current
			// image is kept and only the name is set.
			if(!icon.equals("")){
				// The view's tag and the AboutImage call use the same full URL, built by prefixing
				// the server base. The image is stored and looked up under the key "icon_"
				// followed by userId.
				MainActivity.this.icon_imag.setTag("http://203.0.113.1/RiverService/" + icon);
				AboutImage about = new AboutImage("icon_" + userId, "http://203.0.113.1/RiverService/" + icon,
						MainActivity.this, handler, icon_imag);
				about.saveOrFindBitmap();
				
			}
			name_text.setText(name);
		}
	};

	// ExpandableListView Adapter
	public class MyExpandableListView extends BaseExpandableListAdapter {

		/**
		 * Group rows come from the fixed mGroup array and child rows from msqlchild, so both
		 * arrays are indexed by the same group position.
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return msqlchild.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are simply the positions. hasStableIds returning true relies on each position
			// keeping the same item until the adapter is replaced.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A new TextView is built for every row and convertView is ignored, so rows are never
			// reused.
			TextView textView = new TextView(MainActivity.this);
			textView.setText(msqlchild.get(groupPosition).get(childPosition));
			textView.setPadding(10, 10, 10, 10);
			textView.setTextColor(Color.YELLOW);
			textView.setTextSize(17);
			// setWidth takes pixels, so the row is 290 pixels wide whatever the screen density.
			textView.setWidth(290);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundResource(R.drawable.left_menu_background_child);

			return textView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return msqlchild.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroup[groupPosition];
		}

		@Override
		public int getGroupCount() {
			return mGroup.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Group headers are built fresh every time. They use larger padding and text than
			// child rows so the two levels look different.
			TextView textView = new TextView(MainActivity.this);
			textView.setPadding(70, 20, 70, 20);
			textView.setTextSize(20);
			textView.setTextColor(Color.WHITE);
			textView.setText(mGroup[groupPosition].toString());
			textView.setBackgroundResource(R.drawable.left_menu_background);
			return textView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	MyExpandableListView expandableListView;

	/**
	 * Each tab swaps its fragment into main_Frangment and paints its own label blue and the other
	 * three gray. For a visitor the friends tab only shows a toast, so the current fragment and
	 * colors stay as they are.
	 */
	public class Onchecked implements OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			FragmentManager manager;
			FragmentTransaction transaction;
			switch (checkedId) {
			case R.id.home_radiobutton:
				manager = getSupportFragmentManager();
				transaction = manager.beginTransaction();
				transaction.replace(R.id.main_Frangment, home_Fragment);
				transaction.commit();
				mMessage.setTextColor(Color.GRAY);
				mHome.setTextColor(Color.BLUE);
				mFriends.setTextColor(Color.GRAY);
				mMore.setTextColor(Color.GRAY);
				break;
			case R.id.message_radiobutton:
				mMessage.setTextColor(Color.BLUE);
				mHome.setTextColor(Color.GRAY);
				mFriends.setTextColor(Color.GRAY);
				mMore.setTextColor(Color.GRAY);
				manager = getSupportFragmentManager();
				transaction = manager.beginTransaction();
				transaction.replace(R.id.main_Frangment, message);
				transaction.commit();
				break;
			case R.id.friends_radiobutton:
				if (userId != VISITOR_ID) {
					mMessage.setTextColor(Color.GRAY);
					mHome.setTextColor(Color.GRAY);
					mFriends.setTextColor(Color.BLUE);
					mMore.setTextColor(Color.GRAY);
					manager = getSupportFragmentManager();
					transaction = manager.beginTransaction();
					transaction.replace(R.id.main_Frangment, friends);
					transaction.commit();
				} else {
					Toast.makeText(MainActivity.this, "游客登录用户不能使用该功能哦！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.more_radiobutton:
				mMessage.setTextColor(Color.GRAY);
				mHome.setTextColor(Color.GRAY);
				mFriends.setTextColor(Color.GRAY);
				mMore.setTextColor(Color.BLUE);
				manager = getSupportFragmentManager();
				transaction = manager.beginTransaction();
				transaction.replace(R.id.main_Frangment, more);
				transaction.commit();
				break;
			}
		}
	}

	/**
	 * The personal data and feedback screens receive userId and are refused to visitors. The
	 * settings screen opens for every user.
	 */
	public class onClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent;
			Bundle bundle;
			switch (v.getId()) {
			case R.id.personal_data:
				if (userId != VISITOR_ID) {
					intent = new Intent(MainActivity.this,
							PersonalDataActivity.class);
					bundle = new Bundle();
					bundle.putInt("userId", userId);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(MainActivity.this, "游客登录用户不能使用该功能哦！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.set_up:
				intent = new Intent(MainActivity.this, InstallActivity.class);
				startActivity(intent);
				break;
			case R.id.suggestion_feedback:
				if (userId != VISITOR_ID) {
					intent = new Intent(MainActivity.this,
							FeedBackActivity.class);
					bundle = new Bundle();
					bundle.putInt("userId", userId);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(MainActivity.this, "游客登录用户不能使用该功能哦！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	/**
	 * Group 5 handles children 0 to 3 one by one. The other six groups open FromLeftCarActivity
	 * with the matching id and label. Returning false leaves the click unmarked as handled.
	 */
	public class onChildClickListener implements OnChildClickListener {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			if (groupPosition == 5) {
				Intent intent;
				switch (childPosition) {
				case 0:
					if (userId != VISITOR_ID) {
						intent = new Intent(MainActivity.this,
								VINLookActivity.class);
						Bundle bundle1 = new Bundle();
						bundle1.putInt("userId", userId);
						intent.putExtras(bundle1);
						startActivity(intent);
					} else {
						Toast.makeText(MainActivity.this, "游客登录用户不能使用该功能哦！",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					if (userId != VISITOR_ID) {
						intent = new Intent(MainActivity.this,
								AccessoriesLookAcitivty.class);
						startActivity(intent);
					} else {
						Toast.makeText(MainActivity.this, "游客登录用户不能使用该功能哦！",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 2:
					if (userId != VISITOR_ID) {
						intent = new Intent(MainActivity.this,
								OBDLookAcitivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(MainActivity.this, "游客登录用户不能使用该功能哦！",
								Toast.LENGTH_SHORT).show();
					}
					break;
				// Child 3 only shows a toast for signed-in users and opens no screen.
				case 3:
					if (userId != VISITOR_ID) {
						Toast.makeText(MainActivity.this, "努力开发中",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MainActivity.this, "游客登录用户不能使用该功能哦！",
								Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			} else if (groupPosition == 0 || groupPosition == 2
					|| groupPosition == 3 || groupPosition == 4
					|| groupPosition == 6 || groupPosition == 1) {
				// 传递参数给FromLeftCarActivity id name cityid
				Intent intent = new Intent(MainActivity.this,
						FromLeftCarActivity.class);
				Bundle bundle = new Bundle();
				// For example, group 2, child 1 sends id idchild.get(2).get(1) and name
				// msqlchild.get(2).get(1), along with the current cityId and userId.
				bundle.putInt("id", idchild.get(groupPosition).get(
						childPosition));
				bundle.putString("name", msqlchild.get(groupPosition).get(
						childPosition));
				bundle.putInt("cityid", cityId);
				bundle.putInt("userId", userId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			return false;
		}
	}

	/**
	 * Goes through all seven groups and collapses each expanded one except groupPosition, which
	 * keeps the menu to one open section.
	 */
	public class ongroupexpending implements OnGroupExpandListener {
		@Override
		public void onGroupExpand(int groupPosition) {
			int len = expandableListView.getGroupCount();
			for (int i = 0; i < len; i++) {
				if (i != groupPosition) {// 非选中的Group全部关闭
					if (mExpandableListView.isGroupExpanded(i)) {
						mExpandableListView.collapseGroup(i);
					}
				}
			}
		}
	}

	// 版本检测更新
	private Handler up_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String json = bundle.getString("json");
			Gson gson = new Gson();
			VersionInfo info = gson.fromJson(json, VersionInfo.class);
			String version_new_code = info.getVersionCode();
			int version_new_int = info.getVersionInt();
			String version_new_url = info.getUrl();
			// 比较版本
			int currentCode = CurrentVersion.getVerCode(MainActivity.this);
			String currentName = CurrentVersion.getVerName(MainActivity.this);

			if (version_new_int > currentCode) {
				up.showUpdateDialog(currentCode, currentName, version_new_int,
						version_new_code, version_new_url);
			} else {
				Toast.makeText(MainActivity.this, "当前版本以为最高", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

}
