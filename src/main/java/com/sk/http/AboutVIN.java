/*
 * Stores one JSON string as UTF-8 text in a given file and reads it back. readVin lets its
 * IOException reach the caller, so a missing file surfaces as FileNotFoundException. saveVin
 * prints and swallows its errors. The Context argument is accepted but not kept.
 */
package com.sk.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/*
 * VIN码查询结果的本地缓存：文件名为VIN码，内容为服务器返回的json
 */
public class AboutVIN {

	private File fileName;
	private String json;

	public AboutVIN(Context context, File fileName) {
		this.fileName = fileName;
	}

	/**
	 * json is used only by saveVin; with the two-argument constructor it stays null, and saveVin
	 * throws a NullPointerException that its IOException catch does not handle.
	 */
	public AboutVIN(Context context, File fileName, String json) {
		this(context, fileName);
		this.json = json;
	}

	// 读取缓存的json
	public String readVin() throws IOException {
		FileInputStream in = new FileInputStream(fileName);
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			// Decoded as UTF-8 to match the encoding saveVin writes.
			return bos.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	// 保存json到缓存文件
	public void saveVin() {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			out.write(json.getBytes("UTF-8"));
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
