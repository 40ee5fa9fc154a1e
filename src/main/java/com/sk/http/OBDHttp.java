/*
 * Runs one fault-code lookup on its own thread and reports the result to the given Handler as a
 * Message. A missing network is reported at once. Otherwise the whole GET body is read, parsed as
 * a JSON object, and its "result" flag chooses between the data message and sendError. IO and
 * parse failures end in the same error path. The reader and connection are released in the finally
 * block on every path.
 */
package com.sk.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.CommonClass.NetworkAvailable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * OBD故障码查询：成功时 what=2 "json"为服务器返回的全部内容，
 * 失败时（result为false、网络异常）what=1 "message"为错误提示
 */
public class OBDHttp extends Thread {

	private String mUrl;
	private Handler mHandler;
	private Context mContext;

	public OBDHttp(String url, Handler handler, Context context) {
		this.mUrl = url;
		this.mHandler = handler;
		this.mContext = context;
	}

	@Override
	public void run() {
		if (!NetworkAvailable.isNetworkAvailable(mContext)) {
			sendError("网络不给力");
			return;
		}
		HttpURLConnection conn = null;
		BufferedReader br = null;
		try {
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuffer sb = new StringBuffer();
			String str;
			// readLine strips line endings, so the joined text has no line breaks; the parser does
			// not need them between tokens.
			while ((str = br.readLine()) != null) {
				sb.append(str);
			}
			String datas = sb.toString();
			JSONObject object = new JSONObject(datas);
			// optBoolean gives false when "result" is missing or not a boolean, so such a reply
			// takes the error branch.
			if (object.optBoolean("result")) {
				Message msg = new Message();
				msg.what = 2;
				Bundle bundle = new Bundle();
				bundle.putString("json", datas);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			} else {
				String message = object.optString("message");
				// optString gives "" when "message" is absent, and the fixed not-found text is
				// sent instead.
				sendError(message.equals("") ? "未查询到该故障码" : message);
			}
		} catch (IOException e) {
			e.printStackTrace();
			sendError("数据请求失败！请检查网络后再试");
		} catch (JSONException e) {
			e.printStackTrace();
			sendError("数据请求失败！请检查网络后再试");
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

	// 失败时把提示发给界面
	private void sendError(String message) {
		// The message is handled on the Handler's looper thread, so the receiver can touch views
		// there even though this method runs on the worker thread.
		Message msg = new Message();
		msg.what = 1;
		Bundle bundle = new Bundle();
		bundle.putString("message", message);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
}
