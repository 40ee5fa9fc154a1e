/*
 * Uploads a file together with a user id as a multipart POST on its own thread and signals a 200
 * reply to the Handler as message 0x02. run checks connectivity first and only posts a toast when
 * offline. The upload goes through a DefaultHttpClient that follows the system proxy settings.
 */
package com.sk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.example.CommonClass.NetworkAvailable;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

/*
 * 头像上传
 */
public class UpLoadFileHttp extends Thread {
	private String url;
	private Context mContext;
	/**
	 * Loop flag for run; uploadingHttpClient clears it as its last step.
	 */
	private boolean isTrue = true;
	private File fileName;
	private String userId;
	private Handler handler;
	public UpLoadFileHttp(String url, File fileName, String userId,
			Handler handler, Context context) {
		super();
		this.url = url;
		this.fileName = fileName;
		this.userId = userId;
		this.handler = handler;
		this.mContext = context;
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
	// Once uploadingHttpClient completes, isTrue is false even after a non-200 status or a caught
	// IOException, so the loop makes a single upload attempt.
	while(isTrue){
		try {
			uploadingHttpClient();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
}
private void uploadingHttpClient() throws UnsupportedEncodingException{
	DefaultHttpClient httpClient = new DefaultHttpClient();
	// 按系统代理设置走（和 Android 的 DefaultHttpClient 一样）
	httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), null));
	HttpPost httpPost = new HttpPost(url);		
	MultipartEntity muti = new MultipartEntity();
	FileBody fileBody = new FileBody(fileName);
	// headimagefile and userid are the multipart part names the server receives.
	muti.addPart("headimagefile", fileBody);
	muti.addPart("userid", new StringBody(userId));
	httpPost.setEntity(muti);
	try {
		HttpResponse respons = httpClient.execute(httpPost);		
		int code = respons.getStatusLine().getStatusCode();
		// Only status 200 sends a message; any other status or a failed request leaves the Handler
		// without one.
		if(code == HttpStatus.SC_OK){	
			Message msg = new Message();
			msg.what = 0x02;
			handler.sendMessage(msg);
		}
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
	isTrue = false;
	}
}
