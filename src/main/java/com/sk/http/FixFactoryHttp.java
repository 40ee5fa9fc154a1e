/*
 * Fetches a factory list from a fixed URL on a background thread and parses the JSON body with
 * ParseJsonManager. It then posts a task to the handler that gives the list to the adapter and
 * attaches the adapter to the list view. When the network check reports no connection, a short
 * toast is posted instead and no request is made. doGet clears the loop flag on completion, so one
 * start makes one request.
 */
package com.sk.http;

import android.content.Context;
import android.os.Handler;
import android.widget.ListView;
import android.widget.Toast;

import com.example.CommonClass.NetworkAvailable;
import com.sk.parseJson.ParseJsonManager;
import com.sk.adapter.FixFactoryAdapter;
import com.sk.Been.FixFactoryInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class FixFactoryHttp extends Thread {

	private ListView listview;
	private FixFactoryAdapter adapter;
	private Context mContext;
	private String url;
	private boolean isTrue = true;
	private Handler handler;
	private int page = 1;
	private ParseJsonManager manager;

	public FixFactoryHttp(Handler handle, ListView listview,
			FixFactoryAdapter adapter, String url,
			Context mContext) {
		this.adapter = adapter;
		handler = handle;
		this.listview = listview;
		this.url = url;
		this.mContext = mContext;
	}

	@Override
	public void run() {
		Boolean flag = new NetworkAvailable()
				.isNetworkAvailable(mContext);
		if (flag) {
			while (isTrue) {
				try {
					doGet();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			handler.post(new Runnable() {

				public void run() {
					// Toast must be shown from the handler's thread, so it is posted rather than
					// created here.
					Toast.makeText(mContext, "网路不给力", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private void doGet() throws IOException {
		HttpURLConnection conn = null;
		URL httpUrl;
		BufferedReader br = null;
		try {
			httpUrl = new URL(url);
			conn = (HttpURLConnection) httpUrl.openConnection();
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			br = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			StringBuffer sb = new StringBuffer();
			String str;
			// Lines are joined without separators, so the parser receives the body with its line
			// breaks removed.
			while ((str = br.readLine()) != null) {
				sb.append(str);
			}
			manager = new ParseJsonManager();
			// The list is final so the posted runnable can capture it, and each request builds its
			// own list rather than sharing a field.
			final List<FixFactoryInfo> data = manager.parseFixFactory(sb
					.toString());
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
			// An IOException from closing the reader propagates out of doGet to run, which prints
			// it.
			if (conn != null) {
				conn.disconnect();
			}
			if (br != null) {
				br.close();
			}
		}
		// This line is also reached after a caught MalformedURLException or IOException, so a
		// failed request ends the loop rather than repeating.
		isTrue = false;
	}
}
