/*
 * Fetches one bitmap per URL off the UI thread and stores it in the adapter item at the same
 * index. A file named id_index in the chosen directory is checked first. If it exists, it is read
 * back through a file: URL; otherwise the image is downloaded and passed to AboutImage to save
 * under that name. After each image, the adapter is told to redraw unless the task was cancelled.
 */
package com.sk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.sk.Been.ImageEntity;
import com.sk.http.AboutImage;
import com.sk.http.Request;

import java.io.File;

public class ImageLoadingTask extends AsyncTask<String, Void, Void> {

	private Context mContext;
	private GridAdapter adapter;
	private File filePath = null;
	private File fileName = null;
	private String idStr;

	public ImageLoadingTask(Context mContext, int id) {
		super();
		this.mContext = mContext;
	}

	public ImageLoadingTask(Context mContext, GridAdapter adapter, int id) {
		super();
		this.adapter = adapter;
		this.mContext = mContext;
		// Falls back to internal storage when no external cache directory is available.
		if (mContext.getExternalCacheDir() == null) {
			filePath = mContext.getFilesDir();
		} else {
			filePath = mContext.getExternalCacheDir();
		}
		// An id of 12 gives cache names "12_0", "12_1" and so on.
		idStr = id + "";
	}

	@Override
	protected Void doInBackground(String... urls) {
		for (int i = 0; i < urls.length; i++) {

			fileName = new File(filePath, idStr + "_" + i);
			// urls[i] must pair with adapter item i, which is cast to ImageEntity.
			ImageEntity bean = (ImageEntity) adapter.getItem(i);
			if (!fileName.exists()) {
				Bitmap bitmap = BitmapFactory.decodeStream(Request
						.HandlerData(urls[i]));
				new AboutImage(mContext, idStr + "_" + i).saveImage(bitmap);
				bean.setImage(bitmap);
				this.publishProgress();
			} else {
				// Prefixes the absolute path, giving for example "file:/…/12_0".
				String fileUrl = "file:" + fileName;
				Bitmap bitmap = new AboutImage(mContext, urls[i])
						.getImage(fileUrl);
				bean.setImage(bitmap);
				this.publishProgress();
			}

		}
		return null;
	}

	@Override
	public void onProgressUpdate(Void... voids) {
		if (!isCancelled()) {
			adapter.notifyDataSetChanged();
		}
	}

}
