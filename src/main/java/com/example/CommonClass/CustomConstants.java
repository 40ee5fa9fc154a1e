package com.example.CommonClass;

/**
 * 常量配置
 */
public class CustomConstants {
	// 临时图片存储地址
	public final static String PREF_TEMP_IMAGES = "pref_temp_images";
	// 选择图片最大数
	public final static int MAX_IMAGE_SIZE = 9;
	// 保存文件的文件夹名称
	public final static String APPLICATION_NAME = "myApp";
}
