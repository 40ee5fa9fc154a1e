/*
 * Runs on its own thread. When NetworkAvailable reports a connection, it GETs the brand list for
 * cityId and splits it with parseBrand into one list per category. It then posts a step that loads
 * each list into its BrandAdapter and GridView, sets the heading from names, and hides empty
 * categories. The adapters, grids, texts and names are matched by index, so each must be at least
 * as long as grids, and parseBrand must return at least that many lists.
 */
package com.sk.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.CommonClass.NetworkAvailable;
import com.sk.Been.BrandInfo;
import com.sk.adapter.BrandAdapter;
import com.sk.parseJson.ParseJsonManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * 首页品牌：按城市取品牌列表，分类后填进各个品牌网格，
 * 再把原始json用 what=3 交给调用者保存（搜索后还原用）
 */
public class HomeHttp extends Thread {

	private String url;
	private List<BrandAdapter> adapters;
	private List<GridView> grids;
	private List<TextView> texts;
	private String[] names;
	private Handler handler;
	private int cityId;
	private Context mContext;
	private ParseJsonManager manager;

	public HomeHttp(String url, List<BrandAdapter> adapters,
			List<GridView> grids, List<TextView> texts, String[] names,
			Handler handler, int cityId, Context mContext) {
		this.url = url;
		this.adapters = adapters;
		this.grids = grids;
		this.texts = texts;
		this.names = names;
		this.handler = handler;
		this.cityId = cityId;
		this.mContext = mContext;
	}

	@Override
	public void run() {
		// Checked on this worker thread. When offline, the toast is posted to the handler, because
		// a Toast needs a looper thread.
		Boolean flag = NetworkAvailable.isNetworkAvailable(mContext);
		if (flag) {
			try {
				// doGet handles its own request errors, so only a failure while closing the reader
				// reaches this catch.
				doGet();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			handler.post(new Runnable() {

				public void run() {
					Toast.makeText(mContext, "网路不给力", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private void doGet() throws IOException {
		HttpURLConnection conn = null;
		BufferedReader br = null;
		try {
			// With cityId 12 the request goes to url + "?cityid=12".
			URL httpUrl = new URL(url + "?cityid=" + cityId);
			conn = (HttpURLConnection) httpUrl.openConnection();
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			br = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			StringBuffer sb = new StringBuffer();
			String str;
			while ((str = br.readLine()) != null) {
				sb.append(str);
			}
			final String json = sb.toString();
			// A new parser is created for each request; it is used only on this thread.
			manager = new ParseJsonManager();
			// 国产、欧美、韩系、日系、高档进口、微型面包……与网格的顺序一致
			final List<List<BrandInfo>> data = manager.parseBrand(json);
			// Adapter and view changes have to happen on the handler's thread, so they are posted
			// instead of done here.
			handler.post(new Runnable() {

				public void run() {
					for (int i = 0; i < grids.size(); i++) {
						List<BrandInfo> brands = data.get(i);
						BrandAdapter adapter = adapters.get(i);
						adapter.setData(brands);
						grids.get(i).setAdapter(adapter);
						texts.get(i).setText(names[i]);
						// 没有品牌的分类不显示
						int visible = brands.size() == 0 ? View.GONE : View.VISIBLE;
						grids.get(i).setVisibility(visible);
						texts.get(i).setVisibility(visible);
					}
				}
			});
			// Queued after the post above on the same handler, so the grids are filled before this
			// message is handled. Nothing is sent when the request throws an IOException.
			Message msg = new Message();
			msg.what = 3;
			Bundle bundle = new Bundle();
			bundle.putString("json", json);
			msg.setData(bundle);
			handler.sendMessage(msg);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			// Runs after disconnect; an IOException from close leaves doGet and is printed by run.
			if (br != null) {
				br.close();
			}
		}
	}
}
