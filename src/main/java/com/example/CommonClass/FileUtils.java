package com.example.CommonClass;

import android.os.Environment;

import java.io.File;

/**
 * 文件操作帮助类
 */
public class FileUtils {

	private FileUtils() {
		/* cannot be instantiated */
	}

	public static final FileUtils getInstance() {
		return FileUtilsHolder.INSTANCE;
	}

	private static class FileUtilsHolder {
		private static final FileUtils INSTANCE = new FileUtils();
	}

	/**
	 * Get path separator for current Filesystem. It will be '/' in Linux and
	 * '\' in Windows
	 * 
	 * @return char '/' in Linux and '\' in Windows
	 */
	public char getPathSeparator() {
		return File.separatorChar;
	}

	/**
	 * 判断SDCard是否存在
	 * 
	 * @return boolean 是否存在
	 */
	private boolean isExistSDcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取SDcard根目录
	 * 
	 * @return String 根目录
	 */
	private String getRootPath() {
		if (isExistSDcard()) {
			return Environment.getExternalStorageDirectory().getPath();
		} else {
			return null;
		}
	}

	/**
	 * 判断文件夹是否存在
	 * 
	 * @param dirName
	 *            文件夹名字
	 * @return boolean 是否存在
	 */
	public boolean isExistDir(String dirName) {
		if (getRootPath() != null) {
			File file = new File(getRootPath() + getPathSeparator() + dirName);
			if (file.exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 创建project文件夹
	 * 
	 * @param dirName
	 *            文件夹名字
	 * @return String 绝对路径
	 */
	public String createDir(String dirName) {
		File dir = new File(getRootPath() + getPathSeparator() + dirName);
		if (!dir.exists()) {
			try {
				dir.mkdirs();
				return dir.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
}
