/*
 * Builds a home screen fragment with an auto-advancing banner pager and five dot buttons, an
 * eight-cell category grid, a promoted-merchant list, a scrolling announcement line and the user's
 * avatar. onCreateView reads the stored city and user id, finds the views and starts network
 * loaders. Their results come back through handler2 to handler5, which fill those widgets. A
 * background thread posts the current banner index to handler every three seconds while the
 * fragment lives and its view is unchanged; touching the pager pauses it, and a short tap opens
 * the shown notice in WebViewActivity. Grid, list and button clicks start other activities, and
 * some of them show a toast instead when the user id is zero.
 */
package com.zenravik.contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sk.http.AboutImage;
import com.sk.http.DeletHead;
import com.sk.parseJson.ParseJsonManager;
import com.example.adapter.HomeGridViewAdapter;
import com.sk.adapter.PromotionAdapter;
import com.example.adapter.UserListViewAdapter;
import com.example.adapter.ViewPagerAdapter;
import com.sk.Been.CommonalityBackBeen;
import com.example.been.NotiBeen;
import com.sk.Been.OneBrandInfo;
import com.sk.Been.PersonalDataInfo;
import com.sk.http.GetJsonHttp;
import com.sk.http.PromotionHttp;
import com.sk.widget.CircleImageView;
import com.example.widget.InsideViewPager;
import com.example.widget.MarqueeTextView;
import com.example.widget.MyGridView;
import com.example.widget.MyListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * this is home
 *
 */
public class HomeFragmet extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	View view;
	InsideViewPager pager;
	MyGridView gridView;
	UserListViewAdapter adapter2;
	MyListView userlistview;
	PromotionAdapter adapter;
	WindowManager windowManager;
	List<View> viewlist;
	RadioButton mRadioButton1,mRadioButton2,mRadioButton3,mRadioButton4,mRadioButton5;
	RadioGroup mRadioGroup;
	LayoutInflater inflater;
	/**
	 * Count of banner pages, set from the notice total in handler3; controlViewPagerShow wraps the
	 * index with it and getPoint uses it to show dots.
	 */
	private int number;
	PromotionHttp http;
	Button mCityChoose;
	RelativeLayout mPromotionShop,mQianDao,mXunJia,relativeLayout;
	CircleImageView mIcon;
	MarqueeTextView mGonGao;
	/**
	 * A user id of zero is handled as a visitor: personal info is not fetched, and the guarded
	 * grid cell and button show a toast.
	 */
	private int mUserId,mCityId;
	private String mCityName;
	/**
	 * True between gestures, so the touch listener records only the first point of each gesture as
	 * its start.
	 */
	Boolean flagg = true;

	/**
	 * Replaced by handler5 when promoted merchants arrive; onItemClick indexes it by the tapped
	 * list row.
	 */
	List<OneBrandInfo> listdata = new ArrayList<OneBrandInfo>();

	String mImageUrl = "http://river-api.example/RiverService/mobileUser/notices/v3/list";
	String mNotice = "http://river-api.example/RiverService/mobileUser/contact/company_notice";
	private String url = "http://river-api.example/RiverService/mobileUser/contact/othercontact/list/json";
	/**
	 * Cleared while a finger is on the pager so the carousel thread stops posting page changes;
	 * set again when the gesture ends.
	 */
	private boolean isContinue = true;
	NotiBeen listnotice ;
	private Boolean flag = true;
	/**
	 * Index of the banner page to show next. The carousel thread reads and advances it, and
	 * AtomicInteger makes each read and update a single atomic step.
	 */
	private AtomicInteger what = new AtomicInteger();
    /**
     * Grid labels, matched by index with icon and with the positions tested in onItemClick, which
     * also reuses a label as the "name" extra.
     */
    String[] name = new String[]{"小车配件", "装潢改装", "重汽轻卡", "工程机械", "单项易损",
            "汽修助手", "汽保工具", "物流服务"};
    int[] icon = new int[]{R.drawable.xiaoch, R.drawable.zhaunghuang,
            R.drawable.zhongqi, R.drawable.goncheng, R.drawable.danxian,
            R.drawable.qixiuzhu, R.drawable.qibao, R.drawable.wuliu};
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.home_fragment, null);
		this.inflater = inflater;
		//获取城市信息
		ContactPreferenceManager Preference = ContactPreferenceManager
                .getInstance(getActivity());
        // Read before the other init steps because initDatas needs the city name, the city id and
        // the user id.
        mCityId = Preference.getmCityID();
        mCityName = Preference.getmCityName();
        mUserId = Preference.getmUserid();
		windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// initDatas and initEvent use the views that initView finds, so this order must hold.
		initView();// 视图初始化
		initDatas();// 数据初始化
		initEvent();
		return view;
	}
		 
	/**
	 * view 初始化
	 */
	private void initView() {
		pager = (InsideViewPager) view.findViewById(R.id.viewpager);
		gridView = (MyGridView) view.findViewById(R.id.home_gridview);
		userlistview = (MyListView) view.findViewById(R.id.home_userlistview);
		mPromotionShop = (RelativeLayout) view.findViewById(R.id.cuxiaoshangjian);
		mXunJia = (RelativeLayout) view.findViewById(R.id.xunjia);
		mQianDao = (RelativeLayout) view.findViewById(R.id.qiandao);
		relativeLayout = (RelativeLayout)view.findViewById(R.id.viewpager_relativelayout);
		mCityChoose = (Button) view.findViewById(R.id.main_city_choice_button);
		mIcon = (CircleImageView) view.findViewById(R.id.title_user_picture);
		mGonGao = (MarqueeTextView) view.findViewById(R.id.gongao);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.home_radiogropup);
		mRadioButton1 = (RadioButton) view.findViewById(R.id.home_radiobutton1);
		mRadioButton2 = (RadioButton) view.findViewById(R.id.home_radiobutton2);
		mRadioButton3 = (RadioButton) view.findViewById(R.id.home_radiobutton3);
		mRadioButton4 = (RadioButton) view.findViewById(R.id.home_radiobutton4);
		mRadioButton5 = (RadioButton) view.findViewById(R.id.home_radiobutton5);
	    viewlist = new ArrayList<View>();
	    userlistview.setFocusable(false);//不获得焦点
	    gridView.setFocusable(false);
	    // A white selector keeps pressed cells and rows from showing a highlight.
	    gridView.setSelector(new ColorDrawable(Color.WHITE));//点击不变色
	    userlistview.setSelector(new ColorDrawable(Color.WHITE));
	}
	
	private void initDatas() {
		mCityChoose.setText(mCityName);
		adapter = new PromotionAdapter(getActivity());
		//联网获取促销商家
		http = new PromotionHttp(handler5, userlistview, adapter, url + "?cityid=" + mCityId
				+ "&type=" + 4, getActivity());
		http.start();
		// Banner notices come back to handler3 and the company announcement to handler4.
		new GetJsonHttp(mImageUrl, handler3, getActivity()).start();
		new GetJsonHttp(mNotice, handler4, getActivity()).start();
        HomeGridViewAdapter myadapter = new HomeGridViewAdapter(name, icon, getActivity());
        gridView.setAdapter(myadapter);
		
		pager.setOnPageChangeListener(this);
		
		//个人信息联网
		if(mUserId!=0){
			String get_url = "http://river-api.example/RiverService/mobileUser/v3/user/getinfo?userid="+mUserId;
			new GetJsonHttp(get_url, handler2, getActivity()).start();
		}
		
		if (flag) {
			// 轮播到碎片销毁或这个视图不再显示为止
			final View shown = view;
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (flag && shown == view) {
						if (isContinue) {
							// Posts the current index and then advances it and sleeps three
							// seconds, so each page stays about three seconds.
							handler.sendEmptyMessage(what.get());
							controlViewPagerShow();
						}
					}
				}
			}).start();
		}
		mRadioGroup.setOnCheckedChangeListener(this);
	}
	
	/**
	 * 事件监听
	 */
	private void initEvent(){
		gridView.setOnItemClickListener(this);
		mPromotionShop.setOnClickListener(this);
		userlistview.setOnItemClickListener(this);
		mCityChoose.setOnClickListener(this);
		mXunJia.setOnClickListener(this);
		mQianDao.setOnClickListener(this);
	}

	/**
	 * 展示下面的小圆点
	 */
	private void getPoint(){
		RadioButton[] boutton = {mRadioButton1,mRadioButton2,mRadioButton3,mRadioButton4,mRadioButton5};
		// Shows one dot per page, at most five, because only five buttons exist.
		for(int i=0;i<number;i++){
			if(i<5){
				boutton[i].setVisibility(View.VISIBLE);
			}
		}

	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulling view also ends the carousel loop started for this view.
		view = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		flag = false;
	}

	private void controlViewPagerShow() {
		what.incrementAndGet();
		// Wraps past the last page; with number 4, what goes from 3 to 4, which is greater than 3,
		// so 4 is subtracted and it returns to 0.
		if (what.get() > number-1) {
			what.getAndAdd(-number);
		}
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	String content,viewname,imagUrl;
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the shown notice's id, title and image for the touch listener, which sends them
		// when the user taps.
		content = listnotice.getRows().get(position).getId();
		viewname = listnotice.getRows().get(position).getTitle();
		imagUrl = listnotice.getRows().get(position).getHeadimage();
		// Positions above 4 have no dot, so no button is checked for them.
		switch(position){
		case 0:
			mRadioButton1.setChecked(true);
			break;
		case 1:
			mRadioButton2.setChecked(true);
			break;
		case 2:
			mRadioButton3.setChecked(true);
			break;
		case 3:
			mRadioButton4.setChecked(true);
			break;
		case 4:
			mRadioButton5.setChecked(true);
			break;
		}
	}
	
	int x,y;
	/**
	 * 头文件图片点击去接口
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			// Because flagg is true only at the start of a gesture, x and y keep the point where
			// the finger went down.
			if(flagg){
			x = (int) event.getX();
			y = (int) event.getY();
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				flagg=false;
				isContinue = false;
				break;
			case MotionEvent.ACTION_UP:
				flagg = true;
				int currentX = (int) event.getX();
				int currentY = (int) event.getY();
				int num = x - currentX;
				int numy = y - currentY;
			   // The expression gives the absolute value: num>>>31 is 1 for a negative value, so
			   // the factor is 1-2=-1. For example, num=-7 gives 7, which is under 10, so a
			   // movement under 10 pixels on both axes counts as a tap.
			   if((1-(num>>>31<<1))*num<10 && (1-(numy>>>31<<1))*numy<10){
				   Intent intent = new Intent(getActivity(), WebViewActivity.class);
				   Bundle bundle = new Bundle();
				   bundle.putString("url", content);
				   bundle.putString("name", viewname);
				   bundle.putString("imagUrl", imagUrl);
				   intent.putExtras(bundle);
                   startActivity(intent);
			   }
				
				// ACTION_UP falls through into default, so every other action also lets the
				// carousel resume.
				isContinue = true;
			default:
				isContinue = true;
				break;
			}
			// Returns false so the pager still receives the event and can be swiped.
			return false;
		}
	};

	/**
     * 处理图片轮播handler
     */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the looper this handler was created on and moves the pager to the posted
			// index.
			pager.setCurrentItem(msg.what);

		}

	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Tapping a dot jumps to its page; onPageSelected then checks the matching button.
		switch(checkedId){
		case R.id.home_radiobutton1:
			pager.setCurrentItem(0);
			break;
		case R.id.home_radiobutton2:
			pager.setCurrentItem(1);
			break;
		case R.id.home_radiobutton3:
			pager.setCurrentItem(2);
			break;
		case R.id.home_radiobutton4:
			pager.setCurrentItem(3);
			break;
		case R.id.home_radiobutton5:
			pager.setCurrentItem(4);
			break;
		}
	}

	/**
	 * 回调方法
	 */
	private Handler handler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only what 0 is handled, with the response text under the "json" key; other values
			// are ignored.
			if(msg.what==0){
				String json = msg.getData().getString("json");
				resetPersonal(json);
			}
		}
		
	};
	
	/**
     * 回调方法
     */
	private Handler handler3 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
			
			String json = msg.getData().getString("json");
			
			Gson gson = new Gson();
			listnotice = gson.fromJson(json, NotiBeen.class);
		
			// One page is inflated per notice up to the total; the local view here hides the
			// fragment's view field.
			number = listnotice.getTotal();
			for (int i = 0; i < number; i++) {
				View view = inflater.inflate(R.layout.onlyimageview, null);
				ImageView imag = (ImageView) view.findViewById(R.id.onliyiamgview);
				imag.setTag(listnotice.getRows().get(i).getHeadimage());
				// The loader is keyed by "notic" plus the image URL and fills imag with the
				// picture.
				AboutImage about = new AboutImage("notic"+listnotice.getRows().get(i).getHeadimage(), listnotice.getRows().get(i).getHeadimage(), getActivity(), new Handler(), imag);
				about.saveOrFindBitmap();
				viewlist.add(view);
			}

			ViewPagerAdapter adapter = new ViewPagerAdapter(viewlist, getActivity(), listnotice);
			pager.setAdapter(adapter);
			// 第一页不会调 onPageSelected：先取它的数据
			if(number>0) onPageSelected(0);

			pager.setOnTouchListener(touchListener);

			getPoint();
			}else{
				return;
			}
		}

	};
	
	/**
     * 回调方法
     */
	private Handler handler4 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
			String json = msg.getData().getString("json");
			
			Gson gson = new Gson();
			CommonalityBackBeen been = gson.fromJson(json, CommonalityBackBeen.class);
		   // The text is set first, then init and startScroll start the marquee.
		   mGonGao.setText(been.getMsg());
		   mGonGao.init(windowManager);
		   mGonGao.startScroll();
			}else {
				return;
			}
		}

	};
    
    /**
     * 促销商家数据回调方法
     */
	Handler handler5 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 5 carries merchant data; the parsed list replaces listdata as a whole.
			if (msg.what == 5) {
				String data = msg.getData().getString("data");
				ParseJsonManager manager = new ParseJsonManager();
				listdata = manager.parseOneBrand(data);
			}
		}
	};
	
	/**
	 * 将个人信息重新刷新
	 * @param json
	 */
	private void resetPersonal(String json){
		Gson gson = new Gson();
		PersonalDataInfo data = gson.fromJson(json, PersonalDataInfo.class);
		String icon_url = data.getHeadUrl();
		// An empty head URL leaves the current avatar. Otherwise the stored head is deleted and
		// then loaded again from the full URL under the key "icon_" plus the user id.
		if (!icon_url.equals("")) {
			DeletHead delet = new DeletHead(getActivity(), mUserId);//删除个人头像
			delet.doDelet();
			mIcon.setTag("http://river-api.example/RiverService/"+icon_url);
			AboutImage about = new AboutImage("icon_"+mUserId, "http://river-api.example/RiverService/"
					+ icon_url, getActivity(), handler, mIcon);
			about.saveOrFindBitmap();
		}
	}

	/**
	 * 视图内容点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int posion, long arg3) {
		// Both the grid and the list send clicks here, so the clicked view's parent decides which
		// one was tapped.
		if (view.getParent() == gridView) {
		    if(posion == 0){
	        	Intent intent = new Intent(getActivity(),CarAccessoriesAvtivity.class);//小车配件
	        	Bundle bundle = new Bundle();
	        	bundle.putString("name", "小车配件");
	        	intent.putExtras(bundle);
	            startActivity(intent);

	        }else if(posion == 1||posion == 2||posion == 3||posion == 4||posion == 6){
	        	// Holds ids by grid position; -1 fills positions this branch does not handle. For
	        	// example, position 3 sends id 26 with name[3].
	        	int[] id = new int[]{-1, 42, 32, 26, 20, -1, 34, -1};
	        	Intent intent = new Intent(getActivity(),DecorationActivity.class);
	        	Bundle bundle = new Bundle();
	        	bundle.putString("name", name[posion]);
	        	bundle.putInt("id",id[posion]);
	        	intent.putExtras(bundle);
	            startActivity(intent);
	        }else if(posion == 5 ){
				if (mUserId!=0) {
					Intent intent = new Intent(getActivity(),RepairHelperActivity.class);//汽修助手
					Bundle bundle = new Bundle();
					bundle.putString("name", "汽修助手");
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					Toast.makeText(getActivity(), "游客不能使用该功能", Toast.LENGTH_SHORT).show();
				}
				
			}else if(posion == 7){
				Intent intent = new Intent(getActivity(), LogisticsActivity.class);
				startActivity(intent);
			}
		} else if (view.getParent() ==  userlistview) {
			Bundle bundle = new Bundle();
			// The row position indexes listdata directly, so the list rows are expected to follow
			// its order.
			bundle.putInt("companyid", listdata.get(posion).getId());
			bundle.putString("image",listdata.get(posion).getSmall_head_image());
			bundle.putString("companyname",listdata.get(posion).getName());
			bundle.putString("nums",listdata.get(posion).getNumbers());
                    bundle.putString("companyCustomerService",listdata.get(posion).getCompanyCustomerService());
			Intent intent = new Intent(getActivity(),
					ProviderActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		if(v == mPromotionShop){
			Intent intent = new Intent(getActivity(),PromotionActivity.class);
			Bundle bundle = new Bundle();
			// The promotion screen gets type 1 plus the current city and user ids.
			bundle.putInt("type", 1);
			bundle.putInt("cityId", mCityId);
			bundle.putInt("userId", mUserId);
			intent.putExtras(bundle);
			startActivity(intent);
		}else if(v == mCityChoose){
			Intent intent = new Intent(getActivity(),CityChioseActivity.class);
			startActivity(intent);
		}else if(v == mXunJia){
			if(mUserId!=0){
			Intent intent = new Intent(getActivity(),InquireActivity.class);
			intent.putExtra("phone", "home");
			startActivity(intent);
			}else{
				Toast.makeText(getActivity(), "游客不能使用该功能", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(getActivity(), "敬请期待！", Toast.LENGTH_SHORT).show();
		}

	}
}
