/*
 * Runs on a worker thread to fetch promotion JSON with a GET, parse it into PromotionInfo items
 * and hand the result to the UI through the given Handler. run checks connectivity first; with no
 * network it posts a toast and stops, otherwise it calls doGet. doGet reads the whole body, posts
 * a Runnable that loads the list into the adapter and ListView, then sends a Message whose what
 * code says whether the list was empty.
 */
package com.sk.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.example.CommonClass.NetworkAvailable;
import com.sk.parseJson.ParseJsonManager;
import com.sk.adapter.PromotionAdapter;
import com.sk.Been.PromotionInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class PromotionHttp extends Thread {
	private String url;
	private PromotionAdapter adapter;
	private Handler handlers;
	List<PromotionInfo> data;
	private Context mContext;
	private ListView listview;
	/**
	 * Loop flag for run; doGet clears it in its finally block, so the loop makes one request
	 * whether or not it succeeds.
	 */
	private boolean isTrue = true;
	private ParseJsonManager manager;
	public PromotionHttp(Handler handle ,ListView listview,PromotionAdapter adapter,String url, Context con)
	{
		this.adapter=adapter;
		this.handlers=handle;
		this.listview=listview;
		this.url=url;
		this.mContext=con;
	}
	@Override
	public void run() {
		NetworkAvailable na = new NetworkAvailable();
		Boolean flag = na.isNetworkAvailable(mContext);
		if(flag!=true){
			// The toast is posted so that it is shown on the Handler's thread, not on this worker
			// thread.
			handlers.post(new Runnable() {				
				@Override
				public void run() {
					Toast.makeText(mContext, "网路不给力", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		
		while (isTrue) {
			try {
				
				doGet();
			} catch (IOException e) {
			
				e.printStackTrace();
			}
		}
		
		
	}

	private void doGet() throws IOException {
		HttpURLConnection conn = null;
		BufferedReader reader = null;
		try {
			URL httpUrl = new URL(url);

			conn = (HttpURLConnection) httpUrl.openConnection();
			// 5秒的超时

			conn.setReadTimeout(5000);
			// 设置请求方式 必须大写

			conn.setRequestMethod("GET");
			reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			StringBuffer strBuffer = new StringBuffer();
			String line = "";
			while ((line = reader.readLine()) != null) {
				// readLine drops line breaks, so the body reaches the parser as one joined string.
				strBuffer.append(line);
			}
			manager = new ParseJsonManager();
			data = manager.parsePromotion(strBuffer.toString());
		
			// The adapter and ListView are touched only inside this Runnable, which runs on the
			// Handler's thread.
			handlers.post(new Runnable() {
				
				@Override
				public void run() {
					adapter.setData(data);
					listview.setAdapter(adapter);	
				}
			});
			Message msg = new Message();
			// An empty list sends what 4 with no payload; otherwise what 5 carries the raw JSON
			// text under the "data" key.
			if(data.size() == 0){
				msg.what = 4;	
				handlers.sendMessage(msg);
			}else{
				msg.what = 5;
				Bundle bundle = new Bundle();
				bundle.putString("data", strBuffer.toString());
				msg.setData(bundle);
				handlers.sendMessage(msg);
			}
			
			
		} catch (MalformedURLException e) {
	
			e.printStackTrace();
		} catch (IOException e) {
		
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (reader != null) {
				reader.close();
			}
		 
			isTrue = false;
			
		
		}
	}
		
	}
