/*
 * ListView that measures its height as AT_MOST a very large size, so it grows to fit all rows and
 * leaves scrolling to the enclosing view.
 */
package com.example.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在可滚动的页面里的 ListView：按内容全部展开，不自己滚动
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifted right by 2 because MeasureSpec keeps the mode in the top two bits, so the size
		// must fit in the remaining 30.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
