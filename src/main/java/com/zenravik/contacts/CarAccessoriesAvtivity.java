/*
 * Shows four brand-category pages in a swipeable pager, kept in sync with a four-button radio
 * group, plus a search box that posts a brand search to the service. The title comes from the
 * "name" extra and the city comes from ContactPreferenceManager, with 45 used when that value is
 * 0. Each page is a Carmodel1 fragment given one fixed "id" argument. Search replies go to
 * find_Handler, which opens either a provider list or a brand list, or shows a toast when nothing
 * is found.
 */
package com.zenravik.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.parseJson.ParseJsonManager;
import com.example.adapter.MyFragemntPagerAdapter;
import com.sk.Been.BrandInfo;
import com.sk.http.PostJsonHttp;
import com.example.widget.InsideViewPager;

import java.util.ArrayList;
import java.util.List;

public class CarAccessoriesAvtivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{

	RadioGroup radioGroup;
	InsideViewPager viewPager;
	RadioButton mOuMei,mRiHan,mGuoChan,mDanXiangJian;
	RelativeLayout mTitleBack;
	TextView mInterfaceName;
	
	private String mName;
	private EditText input;
	private Button find;
	private int cityId;
	/**
	 * Holds the most recent parsed search result and is replaced on every reply.
	 */
	List<BrandInfo> Find_data=new ArrayList<BrandInfo>();
	private List<Fragment> mTabs = new ArrayList<Fragment>();
	/**
	 * After initDatas this references only the last fragment created.
	 */
	Carmodel1 carmodel1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_accessories);
		Intent intent=getIntent();
		mName=intent.getExtras().getString("name");
		ContactPreferenceManager manager = ContactPreferenceManager.getInstance(CarAccessoriesAvtivity.this); 
		cityId=manager.getmCityID();
		// initview must run first, because initDatas and initEvent use the views it looks up.
		initview();
		initDatas();
		initEvent();
	}
	private void initview() {
		radioGroup=(RadioGroup)findViewById(R.id.radiogroup_chance_button);
		viewPager=(InsideViewPager)findViewById(R.id.framelayout);
		mOuMei=(RadioButton)findViewById(R.id.oumeibutton);
		mRiHan=(RadioButton)findViewById(R.id.rihanbutton);
		mGuoChan=(RadioButton)findViewById(R.id.guochangbutton);
		mDanXiangJian=(RadioButton)findViewById(R.id.danxiangjianbutton);
		mInterfaceName=(TextView)findViewById(R.id.interface_name);
		mTitleBack=(RelativeLayout)findViewById(R.id.title_back);
		input=(EditText)findViewById(R.id.home_find);
		find=(Button)findViewById(R.id.home_to_find);
		MyOnCheckde checkde=new MyOnCheckde();
		radioGroup.setOnCheckedChangeListener(checkde);
	}
	
	private void initDatas()
	{
		mInterfaceName.setText(mName);		
		// Page i gets id[i], so positions 0 to 3 receive 15, 16, 14 and 19 in the same order as
		// the four radio buttons.
		int[] id={15,16,14,19};
		int size = 4;
		for (int i = 0; i < size; i++)
		{
			carmodel1 = new Carmodel1();
			Bundle bundle=new Bundle();
			bundle.putInt("id", id[i]);
			// The arguments are set before the fragment goes to the adapter, so each page can read
			// its id when it is created.
			carmodel1.setArguments(bundle);
			mTabs.add(carmodel1);
		}
		MyFragemntPagerAdapter mAdapter = new MyFragemntPagerAdapter(getSupportFragmentManager(), mTabs);
		viewPager.setAdapter(mAdapter);
	}
	
	private void initEvent()
	{
		viewPager.setOnPageChangeListener(this);
		mTitleBack.setOnClickListener(this);
		find.setOnClickListener(this);
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int position) {
		// Checks the button matching the swiped page. Checking a button fires MyOnCheckde, which
		// asks the pager for the page it is already on.
		switch (position)
		{
		case 0:
			mOuMei.setChecked(true);
			mRiHan.setChecked(false);
			mGuoChan.setChecked(false);
			mDanXiangJian.setChecked(false);
			break;
		case 1:
			mOuMei.setChecked(false);
			mRiHan.setChecked(true);
			mGuoChan.setChecked(false);
			mDanXiangJian.setChecked(false);
			break;
		case 2:
			mOuMei.setChecked(false);
			mRiHan.setChecked(false);
			mGuoChan.setChecked(true);
			mDanXiangJian.setChecked(false);
			break;
		case 3:
			mOuMei.setChecked(false);
			mRiHan.setChecked(false);
			mGuoChan.setChecked(false);
			mDanXiangJian.setChecked(true);
			break;
		}
	}
	
	private class MyOnCheckde implements RadioGroup.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The reverse of onPageSelected: each button ID maps to its page index.
			switch (checkedId)
			{
			case R.id.oumeibutton:
				viewPager.setCurrentItem(0);
				break;
			case R.id.rihanbutton:
				viewPager.setCurrentItem(1);
				break;
			case R.id.guochangbutton:
				viewPager.setCurrentItem(2);
				break;
			case R.id.danxiangjianbutton:
				viewPager.setCurrentItem(3);
				break;
			}
		}
	}
	@Override
	public void onClick(View v) {
		if (v==mTitleBack) {
			finish();
		}else if (v==find) {
			//联网查询该名称下的相关品牌信息
			if (cityId==0) {
				cityId=45;
			}
			String str=input.getText().toString();
			// Only exactly empty text is rejected. Text made of spaces is still sent.
			if (!str.equals("")) {
				String find_url="http://api.example/RiverService/mobileUser/brand/v2/list";
				// Form-style body with the city id and the search text.
				String content="cityid="+cityId+"&searchkey="+str;
				PostJsonHttp http=new PostJsonHttp(find_url, find_Handler, content, CarAccessoriesAvtivity.this);
				http.start();
				// The box is cleared as soon as the request starts; the reply comes later in
				// find_Handler.
				input.setText("");

			}else {
				Toast.makeText(CarAccessoriesAvtivity.this, "您并未输入任何内容", Toast.LENGTH_SHORT).show();
			}	
		}
	}
	private Handler find_Handler=new Handler()
	{
		public void handleMessage(Message msg) {
			String json=msg.getData().getString("json");
			// PostJsonHttp puts the reply under "json", and the exact text "[]" is treated as no
			// result.
			if (!json.equals("[]")) {
				ParseJsonManager manager=new ParseJsonManager();
				Find_data=manager.parseBrandFromMenu(json);
				// A single brand opens ProviderListActivity with its id and name as companyid and
				// companyname. Any other count, including zero when the reply is not exactly "[]",
				// passes the raw JSON to CarLookActivity under "date".
				if (Find_data.size()==1) {
					BrandInfo item=Find_data.get(0);
					String name=item.getName();
					int brandid=item.getId();
					Intent intent=new Intent(CarAccessoriesAvtivity.this, ProviderListActivity.class);
					Bundle bundle=new Bundle();
					bundle.putInt("companyid", brandid);
					bundle.putString("companyname", name);
					intent.putExtras(bundle);
					startActivity(intent);
				}else {
					Intent intent=new Intent(CarAccessoriesAvtivity.this, CarLookActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("date", json);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}else {
				Toast.makeText(CarAccessoriesAvtivity.this, "未查询到相关信息，请确认您输入的内容无误", Toast.LENGTH_SHORT).show();
			}
		};
	};

}
