/*
 * Mutable group of image items with a count, name and selected flag.
 */
package com.sk.Been;

import java.util.List;

/**
 * 一个图片集
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public boolean selected = false;
	public List<ImageItem> imageList;
}
