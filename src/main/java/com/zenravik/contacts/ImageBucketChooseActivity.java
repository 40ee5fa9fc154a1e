/*
 * Reuses the parent album picker and changes only the Activity it opens after a folder is chosen.
 */
package com.zenravik.contacts;

/**
 * 询价发布用的相册：和 com.sk.friends 的一样，选中文件夹后去本包的 ImageChooseActivity（选完回到询价）
 */
public class ImageBucketChooseActivity extends com.sk.friends.ImageBucketChooseActivity {

	public ImageBucketChooseActivity() {
		mChooseActivity = ImageChooseActivity.class;
	}
}
