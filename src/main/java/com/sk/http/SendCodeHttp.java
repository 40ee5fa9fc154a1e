/*
 * Worker thread that, when the network is available, POSTs the cellphone field as the request body
 * to the given URL once and prints the response to standard output; with no network it posts a
 * toast through the Handler and stops.
 */
package com.sk.http;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.example.CommonClass.NetworkAvailable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SendCodeHttp extends Thread {
	private String url;
	private Context mContext;
	/**
	 * Cleared in getPost's finally block, so the loop in run ends after one attempt even when the
	 * request throws.
	 */
	private boolean isTrue = true;
	private String cellphone;
	private Handler handler;
	public SendCodeHttp(String url, String cellphone, Handler handler,
			Context context) {
		super();
		this.url = url;
		this.cellphone = cellphone;
		this.mContext = context;
		this.handler = handler;
	}
	
	private void getPost() {
		HttpURLConnection conn = null;
		BufferedReader reader = null;
		try {
			URL httpUrl = new URL(url);

			conn = (HttpURLConnection) httpUrl.openConnection();

			// 设置请求方式

			conn.setRequestMethod("POST");
			// Output must be enabled before getOutputStream is called so that the connection sends
			// a request body.
			conn.setDoOutput(true);

			// 5秒的超时
			conn.setReadTimeout(5000);
			// 打开输出流
			OutputStream out = conn.getOutputStream();
			
			// 组织请求参数
			String content = "cellphone=" + cellphone;
			// 将参数塞到流中
			out.write(content.getBytes());

			// 接收响应的流
			reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));

			// 一行一行读取

			String line = null;
			StringBuffer sb = new StringBuffer();
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			// The response is only printed; nothing about it is sent back through the Handler.
			System.out.print(sb.toString());

		} catch (Exception e) {
			// Any failure, such as a bad URL or an I/O error, is logged and dropped; the finally
			// block still disconnects, closes the reader and ends the loop.
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			isTrue = false;
		}
	}

	@Override
	public void run() {
		NetworkAvailable na = new NetworkAvailable();
		Boolean flag = na.isNetworkAvailable(mContext);
		if(flag!=true){
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, "网路不给力", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		while (isTrue) {
			getPost();
		}
		
	}

}
