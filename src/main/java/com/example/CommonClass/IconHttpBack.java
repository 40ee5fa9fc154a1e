/*
 * Loads one bitmap per image name on a background thread, fetching each over HTTP from a fixed
 * service path and falling back to the bundled noicon drawable for the "notIcon" marker or a
 * response that does not decode. Bitmaps are appended to one shared list in the same order as the
 * names, and message 2 goes to the supplied handler after the last entry.
 */
package com.example.CommonClass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.zenravik.contacts.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class IconHttpBack {
	Context context;
	List<String> listUrl;
	/**
	 * Filled by the worker thread; each pass that completes appends one element, so index i lines
	 * up with listUrl index i.
	 */
	List<Bitmap> listBitmaps = new ArrayList<Bitmap>();
	Handler handler;
	BitmapDrawable bds;
	/**
	 * Shared across loop passes, so when a download throws, the value left from the previous
	 * entry, or null on the first, is what gets appended.
	 */
	Bitmap bitmap;
	public IconHttpBack(List<String> listUrl, Context context,Handler handler) {
		super();
		this.listUrl = listUrl;
		this.context = context;
		this.handler = handler;
	}

	public List<Bitmap> getIcon() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < listUrl.size(); i++) {
					if(listUrl.get(i).equals("notIcon")){
						try{
						Drawable db =context.getResources().getDrawable(R.drawable.noicon);
						bds =(BitmapDrawable)db;
						bitmap = bds.getBitmap();
						}catch(Exception e){
							e.printStackTrace();
						}
					}else{
					String httpUrl = "http://service.example/RiverService/" + listUrl.get(i);
					java.net.HttpURLConnection conn = null;
					InputStream in = null;

					try {
						URL url = new URL(httpUrl);
						conn = (HttpURLConnection) url
								.openConnection();
						conn.setReadTimeout(5000);
						conn.setRequestMethod("GET");
						in = conn.getInputStream();

						bitmap = BitmapFactory.decodeStream(in);
						  //解码失败时使用默认图标
	                        if(bitmap == null){
	                        	 Drawable db =context.getResources().getDrawable(R.drawable.noicon);
	     						 BitmapDrawable bds =(BitmapDrawable)db;
	     						 bitmap = bds.getBitmap();
	                        }

					} catch (MalformedURLException e1) {

						e1.printStackTrace();
					} catch (IOException e) {

						e.printStackTrace();
					} finally {
						try {
							if (in != null)
								in.close();
							if (conn != null)
								conn.disconnect();
						} catch (IOException e) {
							
							e.printStackTrace();
						}
					}
					}
					listBitmaps.add(bitmap);
				}
				handler.sendEmptyMessage(2);
			};
		};
		thread.start();

		// Returned before the thread fills it; read it only after the handler receives message 2.
		return listBitmaps;

	}
}
