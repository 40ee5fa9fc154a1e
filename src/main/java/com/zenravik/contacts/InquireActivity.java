/*
 * Hosts one screen that swaps between three inquiry lists and a publish form inside a single frame
 * layout, driven by a radio group of tabs. onCreate reads the "phone" extra and the stored city
 * id, then binds views, adds the first fragment and registers listeners, in that order. The type
 * field records the active tab and formFragment the visible fragment. Each tab change hides
 * formFragment, then shows the target if it is already added, or else adds it with a "type"
 * argument. It then records the target as formFragment, so each InquireFragment instance keeps its
 * own loaded list across switches.
 */
package com.zenravik.contacts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;



public class InquireActivity extends FragmentActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{

	String URl = "http://api.example/RiverService/mobileUser/inquiryprice/list";
	
	RelativeLayout mTitleBack;
	TextView mInterfaceName;
	FrameLayout mFrameLayout;
	RadioGroup mRadioGroup;
	RadioButton mDaiBaoJia;
	RadioButton mWoDe;
	RadioButton mFaBu;
	RadioButton mYiBaoJia;
	
	String phone;
	int mCityId;
	
	/**
	 * The fragment currently visible in the frame layout; the next tab switch hides exactly this
	 * one.
	 */
	Fragment formFragment;
	/**
	 * Fragment for the publish tab; unlike the list fragments it is never given an arguments
	 * bundle.
	 */
	InquirePublishActivity publishFragment = new InquirePublishActivity();
	/**
	 * List fragment for type 0; inquireFragment1 serves type 1 and inquireFragment2 serves type 2,
	 * each added at most once.
	 */
	InquireFragment inquireFragment = new InquireFragment();
	InquireFragment inquireFragment2 = new InquireFragment();
	InquireFragment inquireFragment1 = new InquireFragment();
	
	// 0 = pending, 1 = finished, 2 = my posts, 4 = publish
	private int type = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
	// The extra acts as a mode flag: the value "发布" opens the publish tab, and any other value
	// opens the pending list. It must be present, because initData calls equals on it.
	phone=this.getIntent().getStringExtra("phone");
		setContentView(R.layout.activity_inquire);
		ContactPreferenceManager contactPreferenceManager = ContactPreferenceManager.getInstance(this);
		mCityId = contactPreferenceManager.getmCityID();
		
		// initData needs mInterfaceName and mFaBu already bound. inItEvent runs last, so any
		// checks made during setup do not reach onCheckedChanged.
		inItView();
		initData();
		inItEvent();
	}
	private void inItView() {
		mTitleBack = (RelativeLayout)findViewById(R.id.title_back);
		mInterfaceName = (TextView)findViewById(R.id.interface_name);
		mFrameLayout = (FrameLayout)findViewById(R.id.inquire_framelayout);
		
		mRadioGroup = (RadioGroup)findViewById(R.id.inquire_radiogroup_chance_button);
		mDaiBaoJia = (RadioButton)findViewById(R.id.daibaojia_radiobutton);
		mWoDe = (RadioButton)findViewById(R.id.wodefabu_radiobutton);
		mFaBu = (RadioButton)findViewById(R.id.fabu_radiobutton);
		mYiBaoJia = (RadioButton)findViewById(R.id.yibaojia_radiobutton);
		
		mInterfaceName.setText("待回复");
	}
	
	private void initData() {
		if (phone.equals("发布")) {
			type = 4;
			mInterfaceName.setText("发布");
			// Checked before the listener is registered, so this does not trigger
			// onCheckedChanged; type is already 4 in any case.
			mFaBu.setChecked(true);
			formFragment = publishFragment;
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.add(R.id.inquire_framelayout, publishFragment);
			transaction.commit();
		}
		
		else {
			type = 0;
			formFragment = inquireFragment;
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			// Arguments must be set before the add, because InquireFragment reads "type" from them
			// in onCreateView.
			inquireFragment.setArguments(bundle);
			transaction.add(R.id.inquire_framelayout, inquireFragment);
			transaction.commit();
		}
		
			
		
	}
	private void inItEvent() {
		mTitleBack.setOnClickListener(this);
		mRadioGroup.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onClick(View view) {
		if (view == mTitleBack) {
			finish();
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case runs only when its tab differs from type. Example: starting on pending (0) and
		// choosing the ended tab hides inquireFragment and adds inquireFragment1 with type 1;
		// returning to pending then only shows inquireFragment, because it is already added.
		switch (checkedId) {
		case R.id.daibaojia_radiobutton:
			if (type != 0) {
				mInterfaceName.setText("待回复");
				type = 0;
				FragmentManager manager = getSupportFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				
				if (inquireFragment.isAdded()) {
					transaction.hide(formFragment).show(inquireFragment).commit();
				}else {
					
					Bundle bundle = new Bundle();
					bundle.putInt("type", type);
					// Arguments are set only on the first add, while the fragment is not yet
					// attached.
					inquireFragment.setArguments(bundle);
					
					transaction.hide(formFragment).add(R.id.inquire_framelayout, inquireFragment).commit();
				}
				formFragment = inquireFragment;
			}
		
			break;
		case R.id.yibaojia_radiobutton:
			if (type != 1) {
				mInterfaceName.setText("已结束");
				type = 1;
				FragmentManager manager2 = getSupportFragmentManager();
				FragmentTransaction transaction2 = manager2.beginTransaction();
				
				if (inquireFragment1.isAdded()) {
					transaction2.hide(formFragment).show(inquireFragment1).commit();
				}else {
					
					Bundle bundle2 = new Bundle();
					bundle2.putInt("type", type);
					inquireFragment1.setArguments(bundle2);
					
					transaction2.hide(formFragment).add(R.id.inquire_framelayout, inquireFragment1).commit();
				}
				formFragment = inquireFragment1;
			}
			break;
		case R.id.wodefabu_radiobutton:
			if (type != 2) {
				mInterfaceName.setText("我的发布");
				type = 2;
				FragmentManager manager1 = getSupportFragmentManager();
				FragmentTransaction transaction1 = manager1.beginTransaction();
				if (inquireFragment2.isAdded()) {
					transaction1.hide(formFragment).show(inquireFragment2).commit();
				}else {
					
					Bundle bundle1 = new Bundle();
					bundle1.putInt("type", type);
					inquireFragment2.setArguments(bundle1);
					
					transaction1.hide(formFragment).add(R.id.inquire_framelayout, inquireFragment2).commit();
				}
				formFragment = inquireFragment2;
			}
			break;
		case R.id.fabu_radiobutton:
			if (type != 4) {
				type = 4;
				mInterfaceName.setText("发布询价");
				FragmentManager manager3 = getSupportFragmentManager();
				FragmentTransaction transaction3 = manager3.beginTransaction();
				// The publish fragment can already be added when initData started in publish mode.
				if (publishFragment.isAdded()) {
					transaction3.hide(formFragment).show(publishFragment).commit();
				}else {
					transaction3.hide(formFragment).add(R.id.inquire_framelayout, publishFragment).commit();
				}
				formFragment = publishFragment;
			}
			
			break;
		default:
			break;
		}
		
	}
	

}
