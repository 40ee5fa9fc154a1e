/*
 * Maps a name to a cache file, under the external cache dir or, when that is unavailable, the
 * internal files dir, and serves bitmaps for an ImageView from it. saveOrFindBitmap shows a cached
 * bitmap at once. Otherwise a new thread fetches the URL through Request.HandlerData, decodes it,
 * stores it as PNG and posts it to the Handler's thread. The posted step sets the bitmap only
 * while the view's tag still equals the URL.
 */
package com.sk.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/*
 * 图片的本地缓存：图片按给定的名字保存在外部缓存目录（没有时用files目录），
 * 有缓存时直接显示，没有时下载、保存后再显示
 */
public class AboutImage {

	private File filePath = null;
	/**
	 * Stays null with the Context-only constructor, so getHavedBitmap, saveImage and getPath need
	 * one of the constructors taking a name.
	 */
	private File fileName = null;
	private String mUrl;
	private Handler mHandler;
	private ImageView mImageView;

	public AboutImage(String file, String url, Context context,
			Handler handler, ImageView imageView) {
		// Chains through the two-argument constructor, so fileName is resolved before the url,
		// handler and view are stored.
		this(context, file);
		this.mUrl = url;
		this.mHandler = handler;
		this.mImageView = imageView;
	}

	public AboutImage(Context context) {
		// getExternalCacheDir returns null when external storage is not available, which selects
		// the files dir instead.
		if (context.getExternalCacheDir() == null) {
			filePath = context.getFilesDir();
		} else {
			filePath = context.getExternalCacheDir();
		}
	}

	public AboutImage(Context context, String file) {
		this(context);
		fileName = new File(filePath, file);
	}

	// 有缓存时直接显示，否则开线程下载，保存后在handler的线程中显示
	public void saveOrFindBitmap() {
		// Decoding the cached file happens on the calling thread; only the network fetch moves off
		// it.
		Bitmap bitmap = getHavedBitmap();
		if (bitmap != null) {
			mImageView.setImageBitmap(bitmap);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				InputStream in = Request.HandlerData(mUrl);
				// A failed fetch or undecodable data ends the thread quietly, leaving whatever the
				// view already showed.
				if (in == null) {
					return;
				}
				final Bitmap bm = BitmapFactory.decodeStream(in);
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (bm == null) {
					return;
				}
				// Saved before posting, so the next request for this name finds the file and skips
				// the download.
				saveImage(bm);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// 列表项的控件可能已被复用，只给还在等这张图片的控件设置
						if (mUrl.equals(mImageView.getTag())) {
							mImageView.setImageBitmap(bm);
						}
					}
				});
			}
		}.start();
	}

	// 读取已缓存的图片，没有时返回null
	public Bitmap getHavedBitmap() {
		if (!fileName.exists()) {
			return null;
		}
		// Also returns null when the file exists but cannot be decoded.
		return BitmapFactory.decodeFile(fileName.getPath());
	}

	// 按地址读取图片（file:本地文件或网络地址），失败时返回null
	public Bitmap getImage(String url) {
		InputStream in = null;
		try {
			in = new URL(url).openStream();
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 保存图片到缓存文件，图片为空（下载失败）时不保存
	public void saveImage(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			// PNG is lossless, so the quality argument of 100 is ignored and the cached copy keeps
			// every pixel.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 缓存文件的路径
	public String getPath() {
		return fileName.getPath();
	}

	// 删除文件；是目录时删除其中的全部文件，目录本身保留
	public static void deleteFile(File file) {
		// Recurses into subdirectories, emptying them as well while keeping each directory.
		if (file.isDirectory()) {
			for (File f : file.listFiles()) {
				deleteFile(f);
			}
		} else {
			file.delete();
		}
	}
}
