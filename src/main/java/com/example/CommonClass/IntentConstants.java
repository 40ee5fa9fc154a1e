package com.example.CommonClass;

/**
 * Intent传递参数
 */
public class IntentConstants {
	// 图片列表
	public final static String EXTRA_IMAGE_LIST = "image_list";
	// 还能选几张图片
	public final static String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
	// 文件夹名称
	public final static String EXTRA_BUCKET_NAME = "buck_name";
	// 当前图片位置
	public final static String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
}
