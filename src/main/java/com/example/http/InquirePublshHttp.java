package com.example.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.example.CommonClass.NetworkAvailable;

import org.apache.http.HttpResponse;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

/*
 * 发布询价：内容、用户id、城市id和图片一起上传
 */
public class InquirePublshHttp extends Thread {
	private String url;
	private List<File> images;
	private int userId;
	private int cityId;
	private String content;
	private Handler handler;
	private Context mContext;

	public InquirePublshHttp(String url, List<File> images, int userId, int cityId, String content,
			Handler handler, Context context) {
		super();
		this.url = url;
		this.images = images;
		this.userId = userId;
		this.cityId = cityId;
		this.content = content;
		this.handler = handler;
		this.mContext = context;
	}

	@Override
	public void run() {
		// Offline is reported as 0x02, the same as an HTTP error. The toast is posted to the
		// handler's thread.
		if (!NetworkAvailable.isNetworkAvailable(mContext)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, "网路不给力", Toast.LENGTH_SHORT).show();
				}
			});
			handler.sendEmptyMessage(0x02);
			return;
		}
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// 按系统代理设置走（和 Android 的 DefaultHttpClient 一样）
		httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), null));
		HttpPost httpPost = new HttpPost(url);
		MultipartEntity muti = new MultipartEntity();
		try {
			Charset utf8 = Charset.forName("UTF-8");
			// Ids are sent as decimal text. All text parts use UTF-8 so Chinese content arrives
			// intact.
			muti.addPart("userid", new StringBody(userId + "", utf8));
			muti.addPart("cityid", new StringBody(cityId + "", utf8));
			muti.addPart("content", new StringBody(content, utf8));
			// Every image uses the same part name "imagefile". An empty list sends no file part.
			for (int i = 0; i < images.size(); i++) {
				muti.addPart("imagefile", new FileBody(images.get(i)));
			}
			httpPost.setEntity(muti);
			HttpResponse respons = httpClient.execute(httpPost);
			// Only status 200 delivers the body, as a string under "json" with what 0x01. Any
			// other status, or an IOException, sends 0x02.
			if (respons.getStatusLine().getStatusCode() == 200) {
				Message msg = new Message();
				msg.what = 0x01;
				Bundle bundle = new Bundle();
				bundle.putString("json", EntityUtils.toString(respons.getEntity(), "UTF-8"));
				msg.setData(bundle);
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(0x02);
			}
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0x02);
		}
	}
}
