/*
 * Shows a fixed list of pre-built views as ViewPager pages: the view at each index is added to the
 * container when its page is created and removed when released, and it also serves as the page's
 * key object.
 */
package com.example.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.example.been.NotiBeen;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	
	private List<View> list;
	private Context mContext;
	private NotiBeen listnotice;
	public ViewPagerAdapter(List<View> list, Context ctx,NotiBeen listnotice) {
		super();
		this.list = list;
		this.mContext = ctx;
		this.listnotice = listnotice;

	}
		public int getCount() {
			return list.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			// The identity match holds because instantiateItem returns the page view itself.
			return view == object;
		}

		public Object instantiateItem(ViewGroup container, final int position) {
			container.addView(list.get(position));
			
		return list.get(position);
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));   

		}
		

		
}
