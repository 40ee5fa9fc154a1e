/*
 * TextView that, once started, draws its text itself and moves it left one pixel per frame in an
 * endless loop. init must run before startScroll to capture the text, its width and the available
 * width. Otherwise the text is empty and nothing shows.
 */
package com.example.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 走马灯文字：init 量好文字和可用的宽度，startScroll 后文字从右向左循环滚动
 */
public class MarqueeTextView extends TextView {

	private String text = "";
	private float textLength;// 文字的长度
	private float viewWidth;// 控件（没有量好时为屏幕）的宽度
	private float step;// 已滚过的距离
	private boolean isStarting;

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(WindowManager windowManager) {
		text = getText().toString();
		textLength = getPaint().measureText(text);
		viewWidth = getWidth();
		// getWidth is 0 before layout, so the screen width is used instead.
		if (viewWidth == 0) {
			viewWidth = windowManager.getDefaultDisplay().getWidth();
		}
		step = 0;
	}

	public void startScroll() {
		isStarting = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Until startScroll is called, normal TextView drawing is used.
		if (!isStarting) {
			super.onDraw(canvas);
			return;
		}
		// The x position is viewWidth - step: at step 0 the text starts at the right edge and then
		// moves left.
		canvas.drawText(text, viewWidth - step, getPaddingTop() + getTextSize(), getPaint());
		step += 1;
		// The text restarts once it has fully left the view; with width 300 and text length 100,
		// that is after step passes 400.
		if (step > viewWidth + textLength) {
			step = 0;
		}
		// Invalidating from onDraw schedules the next frame, which keeps the animation running.
		invalidate();
	}
}
