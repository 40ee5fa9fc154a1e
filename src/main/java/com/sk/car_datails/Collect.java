/*
 * Keeps merchant ids in a private app file as comma-terminated text such as "3,15,". The class can
 * read that text, append to it and rewrite it. findFile tests the id given to the constructor,
 * writeFile appends raw text, and deletFile rewrites the file without any copy of an id. I/O
 * errors are printed and swallowed, so callers see null or no change.
 */
package com.sk.car_datails;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/*
 * 收藏和已拨电话的商家id保存在应用files目录下的本地文件里，格式为 "id1,id2,"
 */
public class Collect {

	/**
	 * Only findFile reads this; deletFile takes its own argument instead.
	 */
	private int id;
	private Context mContext;
	private String file;

	public Collect(int id, Context context, String file) {
		this(context, file);
		this.id = id;
	}

	public Collect(Context context, String file) {
		this.mContext = context;
		this.file = file;
	}

	// 文件中是否有这个商家的id
	public Boolean findFile() {
		String ids = readFile();
		// The leading comma bounds every id on both sides. With "3,15,", id 5 looks for ",5," in
		// ",3,15," and is not found, while 15 is.
		return ids != null && ("," + ids).contains("," + id + ",");
	}

	// 追加内容，如 id+","
	public void writeFile(String content) {
		// The caller adds the trailing comma; without it the next id would merge into this one.
		write(content, Context.MODE_APPEND);
	}

	// 删除文件中的这个id（已拨电话里可能有重复的）
	public void deletFile(int id) {
		String ids = readFile();
		if (ids == null) {
			return;
		}
		ids = "," + ids;
		// A loop is needed because adjacent copies share a comma and replace does not rescan.
		// ",7,7," becomes ",7," after one pass and "," after the second.
		while (ids.contains("," + id + ",")) {
			ids = ids.replace("," + id + ",", ",");
		}
		// Drops the added leading comma; removing the only id leaves an empty file, not a deleted
		// one.
		write(ids.substring(1), Context.MODE_PRIVATE);
	}

	// 读取全部id（逗号分隔），没有文件时返回null
	public String readFile() {
		// A missing file means nothing has been saved yet; the null makes findFile answer false
		// and deletFile return.
		if (!mContext.getFileStreamPath(file).exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = mContext.openFileInput(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return bos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The mode picks between appending and overwriting; MODE_PRIVATE truncates the file first.
	 */
	private void write(String content, int mode) {
		FileOutputStream out = null;
		try {
			out = mContext.openFileOutput(file, mode);
			out.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
