/*
 * Shows a menu of five rows and turns each tap into the start of another screen, carrying along
 * the city and user ids the fragment was built with. The two-argument constructor saves those ids
 * in the arguments bundle, and onCreateView reads them back before wiring every row to one shared
 * click listener. That listener picks the target screen and its extras by the id of the tapped
 * view.
 */
package com.zenravik.contacts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sk.car_datails.FromCollectCompanyList;

/**
 * 更多界面
 */
@SuppressLint("ValidFragment")
public class More_Fragment extends Fragment{

	LinearLayout mPromotion;//促销活动
	LinearLayout mStock;//打折区
	LinearLayout mGarage;//汽修厂
	LinearLayout mCollect;//收藏夹
	LinearLayout mDialeCalls;//已拨电话
	private int cityId;
	private int userId;
	

	public More_Fragment() {
	}

/**
 * The ids go both into the fields and into the arguments bundle; onCreateView overwrites the
 * fields from the bundle, so the bundle is the copy that survives when the system recreates the
 * fragment.
 */
public More_Fragment(int cityId,int userId) {
	this.cityId = cityId;
	this.userId = userId;
	// 存进Argument，碎片被系统重建时还能取回
	Bundle bundle = new Bundle();
	bundle.putInt("cityId", cityId);
	bundle.putInt("userId", userId);
	setArguments(bundle);
  }
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		// Relies on arguments having been set, as the two-argument constructor does;
		// getArguments() returns null for a fragment given none.
		cityId = getArguments().getInt("cityId");
		userId = getArguments().getInt("userId");
		View view = inflater.inflate(R.layout.more_fragment, null);
		mPromotion = (LinearLayout) view.findViewById(R.id.more_promotion);
		mStock = (LinearLayout) view.findViewById(R.id.more_stock);
		mGarage = (LinearLayout) view.findViewById(R.id.more_garage);
		mCollect = (LinearLayout) view.findViewById(R.id.more_collect);
		mDialeCalls = (LinearLayout) view.findViewById(R.id.more_dialed_calls);
		
		mPromotion.setOnClickListener(moreListener);
		mStock.setOnClickListener(moreListener);
		mGarage.setOnClickListener(moreListener);
		mCollect.setOnClickListener(moreListener);
		mDialeCalls.setOnClickListener(moreListener);
		return view;
	}
	/**
	 * The promotion and discount rows open the same screen with cityId and userId and differ only
	 * in the "type" extra, 1 versus 4; the collection and dialed-calls rows share one list screen
	 * and are told apart by "msg" "1" or "2"; the garage row passes no extras.
	 */
	View.OnClickListener moreListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.more_promotion:
				Intent i1 = new Intent(getActivity(), PromotionActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("cityId", cityId);
				bundle.putInt("userId", userId);
				bundle.putInt("type", 1);
				i1.putExtras(bundle);
				startActivity(i1);
				break;
			case R.id.more_stock:
				Intent i2 = new Intent(getActivity(), PromotionActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putInt("cityId", cityId);
				bundle2.putInt("userId", userId);
				bundle2.putInt("type", 4);
				i2.putExtras(bundle2);
				startActivity(i2);
				break;
			case R.id.more_garage:
				Intent i3 = new Intent(getActivity(), FixFactoryCityActivity.class);
				startActivity(i3);
				break;
			case R.id.more_collect://跳转到收藏
				Intent i4 = new Intent(getActivity(), FromCollectCompanyList.class);
				i4.putExtra("msg", "1");
				i4.putExtra("userId", userId);
				startActivity(i4);
				break;
			case R.id.more_dialed_calls:
				Intent i5 = new Intent(getActivity(), FromCollectCompanyList.class);
				i5.putExtra("msg", "2");
				i5.putExtra("userId", userId);
				startActivity(i5);
				break;
			default:
				break;
			}
			
		}
	};
}
