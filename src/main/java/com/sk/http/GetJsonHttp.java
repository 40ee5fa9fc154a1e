/*
 * Fetches a URL with a GET request on its own thread and hands the body back through the Handler
 * given to the constructor. run reads the whole response into one string. A non-empty body is sent
 * as a message with what 0 under the bundle key json. An empty body instead makes it post a toast
 * to the handler's thread. Calling start rather than run keeps the network work off the caller's
 * thread.
 */
package com.sk.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GetJsonHttp extends Thread {

	private String mUrl = null;
	private Handler mHandler = null;
	private Context mContext = null;

	public GetJsonHttp(String url, Handler handler, Context context) {
		this.mUrl = url;
		this.mHandler = handler;
		this.mContext = context;
	}

	@Override
	public void run() {

		URL url = null;
		try {
			url = new URL(mUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		HttpURLConnection conn = null;
		BufferedReader br = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			// A read that waits 5000 ms without data throws an IOException, which the catch below
			// only prints, so the handler gets no message.
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuffer sb = new StringBuffer();
			String str;
			// readLine strips line breaks, so a body whose two lines are a and b arrives as ab.
			while ((str = br.readLine()) != null) {
				sb.append(str);
			}
			String datas = sb.toString();
			Bundle bundle = new Bundle();
			if (datas.equals("")) {
				// the toast has to be shown from the handler's thread, not this worker thread
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(mContext, "数据请求失败！请检查网络后再试", Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				bundle.putString("json", datas);
				Message msg = new Message();
				msg.what = 0;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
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
