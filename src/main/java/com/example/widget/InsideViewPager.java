/*
 * Pager for use inside a scrolling parent: on each touch event it receives, it asks the parent
 * chain not to intercept, so the gesture stays with the pager.
 */
package com.example.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在可滚动的页面里的 ViewPager：手指在上面时外层不拦截，左右滑动归它
 */
public class InsideViewPager extends ViewPager {

	public InsideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Sent on every event, including the first down, so the request is in place before the
		// parent decides to intercept.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
}
