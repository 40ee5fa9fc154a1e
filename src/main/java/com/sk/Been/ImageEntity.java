/*
 * Wraps one Bitmap with a getter and setter; it is null until set.
 */
package com.sk.Been;

import android.graphics.Bitmap;

/**
 * 帖子图片实体（网络图片加载完成前先放默认图片）
 */
public class ImageEntity {

	private Bitmap image;// 图片

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

}
