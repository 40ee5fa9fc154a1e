/*
 * Background thread that downloads one image with an HTTP GET and keeps the decoded bitmap. It
 * then signals the handler with message 3 and posts a task that puts the bitmap into the ImageView
 * on the handler's thread.
 */
package com.sk.friends;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 *开一个线程来获取图片 
 */
public class ImageHttp extends Thread {
	private String url;
	private Handler handler;
	private ImageView image;
	private Bitmap bitmap;
	private boolean isTrue = true;
	public ImageHttp(ImageView iamge,String url,Handler handler) {
		this.handler =handler;
		this.image = iamge;
		this.url = url;
	}
	
	/**
	 * doGet clears isTrue when it finishes, so the loop runs the request once whether it succeeds
	 * or fails.
	 */
	public void run() {
		while (isTrue) {
			doGet();
		}
	}

	/**
	 * 在这里开启一个http请求获取图片 
	 */
	private void doGet() {
		HttpURLConnection conn = null;
		InputStream in =null;
		try {
			URL httpUrl = new URL(url);
			conn = (HttpURLConnection)httpUrl.openConnection();
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			in = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(in);
			handler.sendEmptyMessage(3);
			 handler.post(new Runnable() {
				public void run() {
					image.setImageBitmap(bitmap);
				}
			});
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(in != null){
					in.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		isTrue = false;
	}
	/**
	 * 那么这个bitmap对象就是我们的结果
	 * @return Bitmap
	 */
	public Bitmap backBitmap(){
		// Returns null until the download has been decoded, and also if decoding failed.
		return bitmap;
	}

}
