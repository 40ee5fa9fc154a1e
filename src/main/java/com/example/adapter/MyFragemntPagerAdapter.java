/*
 * ViewPager adapter backed by a list of fragments: the page count is the list size, and each page
 * is the fragment at that index.
 */
package com.example.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 每页一个Fragment的ViewPager适配器
 */
public class MyFragemntPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Stored as given; the pager reads it by index on every getItem and getCount call.
	 */
	private List<Fragment> mTabs;

	public MyFragemntPagerAdapter(FragmentManager fm, List<Fragment> mTabs) {
		super(fm);
		this.mTabs = mTabs;
	}

	@Override
	public Fragment getItem(int position) {
		return mTabs.get(position);
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}
}
