/*
 * Opens a GET connection with 5000 ms connect and read timeouts and returns the response stream,
 * or null on any IOException, leaving reading and closing to the caller.
 */
package com.sk.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * 按给定的地址发GET请求，返回响应的输入流
 */
public class Request {

	// 请求失败时返回null
	public static InputStream HandlerData(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			return conn.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
