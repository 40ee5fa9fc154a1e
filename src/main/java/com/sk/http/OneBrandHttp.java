/*
 * Fetches the suppliers of one brand on a background thread by POSTing the brand id, then fills
 * the given ListView with the parsed list. Parsing runs on the worker thread. Setting the adapter
 * data and attaching the adapter are posted to the handler, so they run on its thread. When the
 * body is exactly "[]", a what=1 message is also sent after that post. Without a network only a
 * toast is posted. IO failures are printed and nothing is sent.
 */
package com.sk.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.example.CommonClass.NetworkAvailable;
import com.sk.Been.OneBrandInfo;
import com.sk.adapter.OneBrandAdapter;
import com.sk.parseJson.ParseJsonManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * 一个品牌下的供应商：提交 brandid（与界面上的空搜索相同），解析后填进列表；
 * 没有供应商（[]）时把json交给调用者的handler提示
 */
public class OneBrandHttp extends Thread {

	private String url;
	private Handler handler;
	private ListView listview;
	private OneBrandAdapter adapter;
	private int brandId;
	private Context mContext;
	private ParseJsonManager manager;

	public OneBrandHttp(String url, Handler handler, ListView listview,
			OneBrandAdapter adapter, int brandId, Context mContext) {
		this.url = url;
		this.handler = handler;
		this.listview = listview;
		this.adapter = adapter;
		this.brandId = brandId;
		this.mContext = mContext;
	}

	@Override
	public void run() {
		Boolean flag = NetworkAvailable.isNetworkAvailable(mContext);
		if (flag) {
			try {
				doPost();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// A toast needs a looper thread, so it is posted through the handler instead of being
			// shown from this worker thread.
			handler.post(new Runnable() {

				public void run() {
					Toast.makeText(mContext, "网路不给力", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private void doPost() throws IOException {
		HttpURLConnection conn = null;
		BufferedReader br = null;
		try {
			URL httpUrl = new URL(url);
			conn = (HttpURLConnection) httpUrl.openConnection();
			conn.setReadTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			OutputStream os = conn.getOutputStream();
			// The body is one form field, for example brandId 12 gives "brandid=12". Closing the
			// stream ends the request body before the response is read.
			os.write(("brandid=" + brandId).getBytes());
			os.close();
			br = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			StringBuffer sb = new StringBuffer();
			String str;
			while ((str = br.readLine()) != null) {
				sb.append(str);
			}
			String json = sb.toString();
			manager = new ParseJsonManager();
			final List<OneBrandInfo> data = manager.parseOneBrand(json);
			// This is posted even for an empty list, so the list is reset to whatever
			// parseOneBrand returned.
			handler.post(new Runnable() {

				public void run() {
					adapter.setData(data);
					listview.setAdapter(adapter);
				}
			});
			// Only the exact text "[]" counts as empty; the same text with surrounding spaces
			// would not match.
			if (json.equals("[]")) {
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("json", json);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (br != null) {
				br.close();
			}
		}
	}
}
