/*
 * Posts a request body on its own thread and hands the response text to the given Handler as a
 * message. It checks connectivity first and, when offline, only posts a toast. A non-empty body is
 * sent as message 0x01 with the text under the key json; an empty body posts a failure toast, and
 * an IOException is only logged.
 */
package com.sk.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.example.CommonClass.NetworkAvailable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PostJsonHttp extends Thread {

	private String mURL;
	private Context mContext;
	private String mUrlContent;
	private int responsecode = 0;
	private Handler mHandler;

	public PostJsonHttp(String mUrl, Handler handler, String mUrlContent,
			Context context) {
		super();
		this.mURL = mUrl;
		this.mUrlContent = mUrlContent;
		this.responsecode = responsecode;
		this.mHandler = handler;
		this.mContext = context;
	}

	@Override
	public void run() {
		boolean isnet = NetworkAvailable.isNetworkAvailable(mContext);
		if (isnet == false) {
			// Toasts must be shown on the handler's thread
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, "网络连接不可用",
							Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		InputStreamReader in = null;
		OutputStream os = null;
		BufferedReader dat = null;
		HttpURLConnection conn = null;
		URL url = null;
		try {
			// 创建URL对象
			url = new URL(mURL);
		} catch (MalformedURLException e1) {
			Log.v("this", "地址异常");
			e1.printStackTrace();
		}
		try {
			conn = (HttpURLConnection) url.openConnection();
			// 读取超时
			conn.setReadTimeout(5 * 1000);
			// 请求方式
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);

			os = conn.getOutputStream();
			os.write(mUrlContent.getBytes());
			// The status is stored but no branch reads it; for status 400 and up getInputStream
			// throws, so the catch below runs and the Handler receives nothing.
			responsecode = conn.getResponseCode();
			in = new InputStreamReader(conn.getInputStream());

			dat = new BufferedReader(in);
			StringBuffer strBuffer = new StringBuffer();
			String line = "";
			while ((line = dat.readLine()) != null) {
				strBuffer.append(line);
			}
			// Lines are joined without breaks, so a body made only of blank lines also counts as
			// empty here.
			if (strBuffer.toString().equals("")) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, "数据请求失败！请检查网络后再试",
								Toast.LENGTH_SHORT).show();
					}
				});
			} else {

				Message message = new Message();
				message.what = 0x01;
				Bundle bundle = new Bundle();
				bundle.putString("json", strBuffer.toString());
				message.setData(bundle);
				mHandler.sendMessage(message);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.v("this", "地址异常shuju");
		} finally {
			if (in != null) {
				try {
					dat.close();
					in.close();
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

	}

}
