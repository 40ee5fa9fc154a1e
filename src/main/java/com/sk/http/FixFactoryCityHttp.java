/*
 * Fetches a city list for a given parent id on a background thread and parses the JSON body with
 * ParseJsonManager. It then posts a task to the handler that passes the list to the adapter and
 * attaches the adapter to the list view. If the network check reports no connection, only a short
 * toast is posted and no request is made. doGet clears the loop flag when it finishes, so one
 * start makes one request.
 */
package com.sk.http;

import android.content.Context;
import android.os.Handler;
import android.widget.ListView;
import android.widget.Toast;

import com.example.CommonClass.NetworkAvailable;
import com.sk.parseJson.ParseJsonManager;
import com.sk.adapter.FixFactoryCityAdapter;
import com.sk.Been.FixFactoryCityInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class FixFactoryCityHttp extends Thread {

	private ListView listview;
	private FixFactoryCityAdapter adapter;
	private Context mcontext;
	private String url;
	private boolean isTure = true;
	private Handler handler;
	private List<FixFactoryCityInfo> data;
	private ParseJsonManager manager;
	/**
	 * The default of 0 is always overwritten by the constructor.
	 */
	private int parentId = 0;

	public FixFactoryCityHttp(Context mContext, String url,
			Handler handle, ListView listview, FixFactoryCityAdapter adapter,
			int parentId) {
		this.adapter = adapter;
		this.handler = handle;
		this.listview = listview;
		this.url = url;
		mcontext = mContext;
		this.parentId = parentId;
	}

	@Override
	public void run() {
		Boolean flag = new NetworkAvailable()
				.isNetworkAvailable(mcontext);
		if (flag) {
			while (isTure) {
				try {
					doGet();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			handler.post(new Runnable() {

				public void run() {
					Toast.makeText(mcontext, "网络不给力", Toast.LENGTH_SHORT).show();
				}
			});
		}

	}

	private void doGet() throws IOException {
		HttpURLConnection conn = null;
		URL httpUrl;
		BufferedReader br = null;
		url = url + "?parentid=" + parentId;
		try {
			httpUrl = new URL(url);
			conn = (HttpURLConnection) httpUrl.openConnection();
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			br = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			StringBuffer sb = new StringBuffer();
			String str;
			// readLine strips line breaks, so the body reaches the parser as one string with no
			// newlines.
			while ((str = br.readLine()) != null) {
				sb.append(str);
			}
			manager = new ParseJsonManager();
			data = manager.parseFixFactoryCity(sb.toString());
			// The adapter and list view are touched only inside this posted task, which runs on
			// the handler's thread rather than this background thread.
			handler.post(new Runnable() {

				public void run() {
					adapter.setData(data);
					listview.setAdapter(adapter);
				}
			});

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
		// This line is also reached after a caught failure, so a bad response ends the loop rather
		// than retrying.
		isTure = false;
	}
}
