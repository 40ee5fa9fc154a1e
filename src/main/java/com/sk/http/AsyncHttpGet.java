/*
 * Sends one GET request off the main thread with the parameters in the query string, and reads the
 * whole response body into a string. readLine strips the line breaks, so they are lost. Any
 * IOException is printed and yields null. There is no onPostExecute, so the returned body is never
 * used.
 */
package com.sk.http;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/*
 * 异步GET请求，参数经URL编码后拼在地址后面（数据统计用，调用者不关心返回）
 */
public class AsyncHttpGet extends AsyncTask<Void, Void, String> {

	private String url;
	private Map<String, String> params;

	public AsyncHttpGet(String url, Map<String, String> params) {
		this.url = url;
		this.params = params;
	}

	@Override
	protected String doInBackground(Void... voids) {
		HttpURLConnection conn = null;
		BufferedReader reader = null;
		try {
			// The "?" is always added, so an empty map gives a URL ending in "?".
			conn = (HttpURLConnection) new URL(url + "?" + getQuery())
					.openConnection();
			// Only reading is limited to 5 seconds; the connect phase keeps the default timeout.
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// 组织请求参数 k1=v1&k2=v2
	private String getQuery() throws UnsupportedEncodingException {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			// Keys and values are form-encoded as UTF-8, so {"city": "a b"} becomes "city=a+b",
			// and an & or = inside a value cannot split the pair. A null value throws.
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}
