/*
 * Loads one bitmap per URL in the background into the adapter's items, in index order. It reads
 * from a cached file when one exists, and otherwise downloads the image and saves it. Each item
 * that gets a bitmap triggers a progress update, so the grid redraws on the UI thread.
 */
package com.example.CommonClass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.example.adapter.GridAdapter;

import java.io.File;

/**
 * 异步加载与保存图片，图片的名字为：post_"xxx"_"n"，其中xxx为传入的id，n为图片顺序索引。
 * 本地已存在的图片直接读取，否则下载后保存到本地，并更新adapter中对应的项。
 */
public class ImageLoadingTask extends AsyncTask<String, Void, Void> {
	private Context mContext;
	private File filePath = null;
	private File fileName = null;
	private String idStr;
	private GridAdapter adapter;

	public ImageLoadingTask(Context context,  int id) {
		this.mContext = context;
	}

	public ImageLoadingTask(Context context, GridAdapter adapter,int id) {
		this.adapter = adapter;
		this.mContext = context;
		// The external cache is preferred; the app's internal files directory is the fallback when
		// external storage is unavailable.
		if(mContext.getExternalCacheDir() == null){
			filePath=mContext.getFilesDir();
		}else {
			filePath = mContext.getExternalCacheDir();
		}
	  idStr = id+"";
	}

	@Override
	protected Void doInBackground(String... urls) {

		for (int i = 0; i < urls.length; i++) {
			// URL i pairs with adapter item i, so the adapter needs at least urls.length items;
			// e.g. id 7 and i 2 give the file name post_7_2.
			fileName = new File(filePath, "post_" +idStr+ "_" + i);
			ImageEntity bean = (ImageEntity) adapter.getItem(i);
			bean.setImage_name("post_"+idStr+"_" + i);
			String url = null;
			if (!fileName.exists()) {
				Bitmap bitmap = BitmapFactory.decodeStream(Request.HandlerData(urls[i]));
				// If decoding fails, the item keeps its old image and no redraw is requested.
				if (bitmap != null) {
					new AboutImage(mContext, "post_" + idStr + "_" + i)
							.saveImage(bitmap);
					bean.setImage(bitmap);
					publishProgress();
				}
			} else {
				url = "file:" + fileName;
				Bitmap bitmap = new AboutImage(mContext, urls[i]).getImage(url);
				bean.setImage(bitmap);
				publishProgress();
			}

		}
		return null;
	}

	@Override
	public void onProgressUpdate(Void... values) {
		// Skips redraws once the task is cancelled.
		if (!isCancelled()) {
			adapter.notifyDataSetChanged();
		}
	}

}
