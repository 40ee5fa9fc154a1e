/*
 * Downloads one image by HTTP GET on a background thread and decodes it into a bitmap. It then
 * sends message 3 to the given handler and posts a task that sets the bitmap on the image view on
 * the handler's thread. The run loop calls doGet while the flag is set, and doGet clears the flag
 * at its end, so the fetch happens once whether it succeeds or fails.
 */
package com.example.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageHttp extends Thread
{
	private ImageView image;
	private String url;
	private Bitmap bitmap;
	private boolean isTrue = true;
	private Handler handler;
	
	public ImageHttp(ImageView iamge, String url, Handler handler)
	{
		this.handler = handler;
		this.image = iamge;
		this.url = url;
	}

	@Override
	public void run() 
	{
		while (isTrue) 
		{
			doGet();
		}
	}

	private void doGet()
	{
		HttpURLConnection conn = null;
		URL httpUrl;
		InputStream in = null;
		try 
		{
			httpUrl = new URL(url);
			conn = (HttpURLConnection) httpUrl.openConnection();
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			in = conn.getInputStream();
			
			// If the bytes cannot be decoded, decodeStream returns null. Message 3 and the post
			// still go out in that case.
			bitmap = BitmapFactory.decodeStream(in);
			// The message is sent before the view is updated, so a receiver of message 3 cannot
			// assume the image is already shown.
			handler.sendEmptyMessage(3);
			
			
			handler.post(new Runnable() 
			{
				
				@Override
				public void run()
				{
					image.setImageBitmap(bitmap);
				}
			});
			
		} catch (MalformedURLException e) 
		{
			e.printStackTrace();
		} catch (IOException e) 
		{
			e.printStackTrace();
		} finally
		{
			try 
			{
				if (in != null) 
				{
					in.close();
				}
				if (conn != null) 
				{
					conn.disconnect();
				}
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		isTrue = false;
	}
	
	/**
	 * Returns null until a decode has finished, so callers should read it only after message 3
	 * arrives.
	 */
	public Bitmap backBitmap()
	{
		return bitmap;
	}
	
}
