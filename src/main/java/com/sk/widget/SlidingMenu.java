/*
 * A horizontal scroll view that keeps a menu off the left edge and shows it by scrolling. On the
 * first measure it sizes the menu to the screen width minus mMenuRightPadding and the content to
 * the full screen width. Each changed layout scrolls to the position that matches isOpen, and
 * toggle flips isOpen and animates there. Scroll x 0 shows the menu, and scroll x mMenuWidth shows
 * only the content.
 */
package com.sk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zenravik.contacts.R;

/**
 * 左侧滑动菜单：里面一个横向LinearLayout，第一个子View是菜单，第二个是内容
 */
public class SlidingMenu extends HorizontalScrollView {
	// 菜单打开时内容露出的宽度
	private int mMenuRightPadding;
	private int mMenuWidth;
	private boolean once;
	private boolean isOpen;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
		// Comes from the rightPadding attribute, or else 50 dp in pixels, for example 150 px at
		// density 3.
		mMenuRightPadding = a.getDimensionPixelSize(R.styleable.SlidingMenu_rightPadding,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
						context.getResources().getDisplayMetrics()));
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The once flag limits the width setup to the first measure pass; the layout params keep
		// those widths afterwards.
		if (!once) {
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			LinearLayout wrapper = (LinearLayout) getChildAt(0);
			ViewGroup menu = (ViewGroup) wrapper.getChildAt(0);
			ViewGroup content = (ViewGroup) wrapper.getChildAt(1);
			// For example, a 1080 px screen with 150 px padding gives a 930 px menu, leaving 150
			// px of content visible when the menu is open.
			mMenuWidth = menu.getLayoutParams().width = screenWidth - mMenuRightPadding;
			content.getLayoutParams().width = screenWidth;
			once = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Scrolling only when the layout changed avoids overriding a smooth scroll already in
		// progress on ordinary relayouts.
		if (changed) {
			// 一开始菜单是隐藏的
			scrollTo(isOpen ? 0 : mMenuWidth, 0);
		}
	}

	// 打开或关闭菜单
	public void toggle() {
		isOpen = !isOpen;
		smoothScrollTo(isOpen ? 0 : mMenuWidth, 0);
	}
}
