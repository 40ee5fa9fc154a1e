/*
 * Image view that clips its drawing to a rounded rectangle matching the view's current size on
 * every draw.
 */
package com.example.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class FilletImageview extends ImageView {
	/**
	 * Reused on each draw, so onDraw allocates nothing.
	 */
	private Path mPath = new Path();
	private RectF mRect = new RectF();

	public FilletImageview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 按圆角矩形裁剪后再画图片，圆角半径为短边的八分之一
		float radius = Math.min(getWidth(), getHeight()) / 8f;
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
		// save and restore limit the clip to the image drawn by super, so later drawing on the
		// same canvas is not clipped.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
