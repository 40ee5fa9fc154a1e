/*
 * Keeps one text value in a private file in the app's internal files directory, named by the
 * constructor argument. findFile checks whether the file exists. readFile returns all of its
 * content decoded as UTF-8, and writeFile replaces the content with UTF-8 bytes. Failures are
 * printed and swallowed, and readFile then returns "".
 */
package com.sk.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/*
 * 推荐人保存在应用files目录下的本地文件里
 */
public class SaveReferrer {

	private Context mContext;
	private String file;

	public SaveReferrer(Context context, String file) {
		this.mContext = context;
		this.file = file;
	}

	// 文件是否存在
	public boolean findFile() {
		return mContext.getFileStreamPath(file).exists();
	}

	// 读取推荐人，读取失败时返回空字符串
	public String readFile() {
		FileInputStream in = null;
		try {
			in = mContext.openFileInput(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Copies in chunks of up to 1024 bytes until read returns -1, so content of any length
			// is read whole before decoding.
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return bos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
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

	// 写入推荐人，覆盖原来的内容
	public void writeFile(String content) {
		FileOutputStream out = null;
		try {
			out = mContext.openFileOutput(file, Context.MODE_PRIVATE);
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
