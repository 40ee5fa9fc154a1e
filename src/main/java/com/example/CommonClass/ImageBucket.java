/*
 * Holds one folder's name, its image items, picture count and selection flag.
 */
package com.example.CommonClass;

import java.util.List;

public class ImageBucket {
	public String bucketName;
	public List<ImageItem> imageList;
	public int count = 0; // 文件夹中的图片数
	public boolean selected = false; // 是否被选中
}
